// Stand-in for the hypermedia.net UDP library for Processing, which no registry serves: a plain
// DatagramSocket that sends the sketch's light packets.
package hypermedia.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UDP {
  DatagramSocket socket;
  int port;

  public UDP(Object owner, int port) {
    this.port = port;
    try {
      socket = new DatagramSocket(null);
      socket.setReuseAddress(true);
      socket.bind(new InetSocketAddress(port));
    } catch (IOException e) {
      System.err.println(e);
    }
  }

  public boolean send(byte[] buffer, String ip) {
    try {
      socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(ip), port));
      return true;
    } catch (IOException e) {
      System.err.println(e);
      return false;
    }
  }
}
