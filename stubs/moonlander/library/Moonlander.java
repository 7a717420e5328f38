// Stand-in for the Moonlander library (a GNU Rocket client for Processing), which no registry serves:
// it plays the soundtrack with Minim and reads the sync tracks from syncdata.rocket. It does not
// connect to a GNU Rocket editor.
package moonlander.library;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import java.util.HashMap;
import processing.core.PApplet;
import processing.data.XML;

public class Moonlander {
  PApplet applet;
  AudioPlayer player;
  double rowsPerSecond, row;
  HashMap<String, XML[]> tracks = new HashMap<>();

  public static Moonlander initWithSoundtrack(PApplet applet, String filename, int beatsPerMinute, int rowsPerBeat) {
    Moonlander moonlander = new Moonlander();
    moonlander.applet = applet;
    moonlander.player = new Minim(applet).loadFile(filename);
    moonlander.rowsPerSecond = beatsPerMinute / 60.0 * rowsPerBeat;
    return moonlander;
  }

  public void start() {
    for (XML track : applet.loadXML("syncdata.rocket").getChild("tracks").getChildren("track"))
      tracks.put(track.getString("name"), track.getChildren("key"));
    player.play();
  }

  public void update() {
    row = player.position() / 1000.0 * rowsPerSecond;
  }

  public double getValue(String name) {
    XML[] keys = tracks.getOrDefault(name, new XML[0]);
    if (keys.length == 0) return 0;
    int i = 0;
    while (i + 1 < keys.length && keys[i + 1].getInt("row") <= row) i++;
    double value = keys[i].getDouble("value");
    if (i + 1 == keys.length || row < keys[i].getInt("row")) return value;
    double t = (row - keys[i].getInt("row")) / (keys[i + 1].getInt("row") - keys[i].getInt("row"));
    switch (keys[i].getInt("interpolation")) {
      case 0: return value;
      case 2: t = t * t * (3 - 2 * t); break;
      case 3: t = t * t; break;
    }
    return value + (keys[i + 1].getDouble("value") - value) * t;
  }
}
