/*
 * Runs a full-screen, soundtrack-synced animation whose scenes and parameters come from Moonlander
 * timeline tracks. Processing calls settings first, then setup once, then draw every frame. setup
 * must create the UDP socket, start the Moonlander soundtrack and load the fonts before draw uses
 * them. Each frame, draw reads every track, sends one round of UDP packets whose values depend on
 * blur, then draws the scene chosen by the effect track. Effect 3 ends the program.
 */
import hypermedia.net.UDP;

import moonlander.library.Moonlander;

import processing.core.PApplet;
import processing.core.PFont;
import processing.opengl.PShader;

public class sikio_by_em extends PApplet {

Moonlander moonlander;

UDP valot;
String ip = System.getProperty("valot.ip", "192.168.69.115");
int port = 9909;
int conn = 0;

PFont titleFont;
PFont credFont;

PShader metab;

public void setup(){
  valot = new UDP( this, port );
  
  surface.setTitle("SIKI:O");
  noCursor();
  
  moonlander = Moonlander.initWithSoundtrack(this, "AveMarimba.mp3",70,4);
  moonlander.start();
  
  titleFont = createFont("Datalegreya-Gradient.otf", 144);
  credFont = createFont("Datalegreya-Gradient.otf", 72);

    
 }//setup

public void draw(){
  moonlander.update();
  
  int effect = (int) moonlander.getValue("effect");
  int title = (int) moonlander.getValue("title");
  float fadeout = (float) moonlander.getValue("fadeout");
  float siittiox = (float) moonlander.getValue("siittiox");
  float blur = (float) moonlander.getValue("blur");
  float dna = (float) moonlander.getValue("dna");
  float split = (float) moonlander.getValue("split");
  float cam = (float) moonlander.getValue("cam");
  float dPos = (float) moonlander.getValue("dPos");
  float cols = (float) moonlander.getValue("cols");
  // tback is 15 times blur; for example, blur 1 gives 15. It darkens the green and blue of the
  // background fills and lowers the light values sent below.
  float tback = 30*0.5F*(blur); 
  
  // Sends 28 eleven-byte packets every frame, which differ only in the index held in byte 6.
  for (int i=0;i<28;i++){
    byte[] packet = new byte[11];
    packet[0] = 0x1;  
    packet[1] = 0x0;
    packet[2] = 0x65;
    packet[3] = 0x6d;
    packet[4] = 0x0;
    packet[5] = 0x1;
    packet[6] = (byte) i;
    packet[7] = 0x0;
    packet[8] = (byte) 225;
    // The cast to byte keeps only the low eight bits; for example, blur 1 gives 180 - 75 = 105.
    packet[9] = (byte) (180 - tback*5);
    packet[10] = (byte) (180 - tback*5);
 
    valot.send( packet, ip );
   }
  
  switch(effect){
    
    case 0:            
      noStroke();
      background(40);
      fill(240);
      rectMode(CORNER);
      rect(0,0, width, height/2);
      fill(40);
      int sd = height/20;
      // siittiox moves the dark ellipse from just below the top, at 0, to just below mid-height,
      // at 1.
      ellipse(width/2, siittiox*(height/2) + sd, sd, sd*1.20F);
      float shd = sd/4.0F;
        // Each of the 16 trailing dots is one-eighth of sd further up and 10% smaller, and is
        // nudged sideways by a sine of its height.
        for (int i=0;i<16;i++){
          float shx = siittiox*(height/2) + sd/2 - i*sd/8;
          ellipse(width/2 + sin(0.3F*shx), shx, shd, shd);
          shd *= 0.90F;
       }
      
    fill(240, 240-tback, 240-tback);
    // The circle is centred below the screen and its diameter is fadeout times the width, so it
    // grows upward over the scene as fadeout rises.
    ellipse(width/2, height + 0.5F*(width-height), fadeout*width, fadeout*width);
    
    fill(40);
    if (title == 1){
      textFont(titleFont);
      textSize(height/6);
      textAlign(CENTER);
      text("SIKI:O", width/2, height/2);
      
   }
    
    filter(BLUR, blur);
    break;
    
    case 1:
    
    int parts = 256;
    // This is integer division before the value becomes a float; for example, a width of 1920
    // gives 7680/256 = 30.
    float d = width*4 / parts;
    float diff = PI + HALF_PI;
    // zoom is 0.125 at cam 0 and 1 at cam 1.
    float zoom = 1 - 0.875F*(1-cam);
    background(240, 240-tback, 240-tback);
    rectMode(CORNER);
    
    
    pushMatrix();
    rotate(-0.45F*cam);
    translate(cam*(-width/4), cam*(height/5));
    
    noStroke(); 
    for(int y = -2; y<3; y++){
      
      for (int i = 0; i < 2*parts; i+=2) {
      float phase = dna + 0.15F*i;
      fill(120+100*sin(0.5F*phase), 100, 50);
      // parts/(parts-i+1) is integer division. It is 0 at i=0, 85 at i=254 and 256 at i=256, so
      // split pushes later bars apart sharply.
      rect(zoom*(d*i),height*0.5F + y*height/3 + zoom*((int)(height*0.05F*sin(phase) - height*split*(parts/(parts-i+1)))), zoom*d, zoom*(int)(height*0.1F*sin(phase)));
      fill(100, 120+100*sin(0.5F*(phase+diff)), 50);
      rect(zoom*(d*(i+1)),height*0.5F + y*height/3 + zoom*((int)(height*0.05F*sin(phase+diff)) + height*split*(parts/(parts-i+1))), zoom*d,  zoom*(int)(height*0.1F*sin(phase+diff)));
      
      }       
    }
    popMatrix();
    // fadeout is the alpha of a full-screen wash in the background colour, laid over the strands.
    fill(240, 240-tback, 240-tback, fadeout);
    rect(0,0,width,height);
    
    break;
    
    case 2:
    background(240, 240-tback, 240-tback);
    ellipseMode(CENTER);
    fill(40);
    stroke(255);
    strokeWeight(10.0F);
    hint(ENABLE_STROKE_PURE);
    int x = width/4;
    // min(i,1) centres the first ellipse, and flipping x makes the next ones alternate left and
    // right. So cols 2 gives centre, left and right.
    for (int i=0; i<=(cols); i++){
      // When dPos is 1 the ellipse is a circle one-fifth of the width across; other values trade
      // its width against its height.
      ellipse(width/2 + x*min(i,1), height/2, dPos*width/5.0F, (2-dPos)*width/5.0F);
      x = -x;
    }
    
    textFont(credFont);
    textAlign(CENTER);
    textSize(height/16);
    fill(40);
    // Each credit line appears once title passes its own threshold.
    if (title > 0)text("Music: incompetech.com", width*0.5F, height*0.75F);
    if (title > 1)text("Code: nova", width*0.25F, height*0.25F);
    if (title > 2)text("GFX: nova", width*0.75F, height*0.25F);
    
    fill(240, 240-tback, 240-tback, fadeout);
    noStroke();
    rect(0,0,width,height);
    
    char[] instanssi = {'i','n','s','t','a','n','s','s','i',' ','2','0','1','7'};
    textSize(height/8);
    if (title > 3)
    for (int i=0; i<instanssi.length; i++){
      fill(40 + 215*sin(dna + 1.1F*i));
      text(instanssi, i, i+1, width*0.1F + i*width/16,height*0.5F);
      
    }
    break;
    
    case 3:
    // exit() lets Processing shut down the sketch instead of drawing another scene.
    exit();
    break;
    }
}//draw

public void settings(){
  fullScreen();
}

/**
 * Passes the sketch class name first so that PApplet.main can find this class, followed by any
 * command-line arguments.
 */
public static void main(String[] passedArgs) {
  String[] appletArgs = {"sikio_by_em"};
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
