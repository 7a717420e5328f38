/*
 * Runs the demo in a child JVM aimed at a local UDP socket and checks every packet it sends until
 * it exits or four minutes pass. Each packet must match a fixed layout; its byte 6 and byte 9 are
 * collected into sets. At the end, the exit code must be zero, the log must be free of exceptions,
 * indexes 0 to 27 must each appear, and the greens must include 180 and 30.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class sikio_by_emTest {
  // Starts the demo through its main() in its own JVM, with the lights pointed at a socket of this
  // machine, and reads its packets until it ends by itself at effect 3.
  @Test
  public void playsThroughTheScenesSendingTheLightPacketsAndEnds() throws Exception {
    DatagramSocket lights = new DatagramSocket(null);
    lights.setReuseAddress(true);
    lights.bind(new InetSocketAddress("127.0.0.2", 9909));
    // The one-second timeout wakes the loop so it can recheck isAlive() and the deadline.
    lights.setSoTimeout(1000);
    File log = File.createTempFile("sikio", ".log");
    Process demo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dvalot.ip=127.0.0.2",
        "-cp", System.getProperty("java.class.path"), "sikio_by_em").redirectErrorStream(true).redirectOutput(log).start();
    HashSet<Integer> indexes = new HashSet<>(), greens = new HashSet<>();
    long deadline = System.currentTimeMillis() + 240_000;
    byte[] buffer = new byte[64];
    while (demo.isAlive() && System.currentTimeMillis() < deadline) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        lights.receive(packet);
      } catch (SocketTimeoutException e) {
        continue;
      }
      byte[] p = Arrays.copyOf(buffer, packet.getLength());
      // Copying to the received length makes any packet that is not exactly 11 bytes fail; bytes 9
      // and 10 must be equal.
      assertArrayEquals(new byte[] {1, 0, 'e', 'm', 0, 1, p[6], 0, (byte) 225, p[9], p[9]}, p);
      indexes.add((int) p[6]);
      // The mask reads the byte unsigned, so byte -76 becomes 180.
      greens.add(p[9] & 0xff);
    }
    // waitFor() must finish before exitValue(), which throws while the process still runs.
    demo.destroyForcibly().waitFor();
    String output = Files.readString(log.toPath());
    assertEquals(output, 0, demo.exitValue());
    assertFalse(output, output.contains("Exception"));
    // Removing each index both checks that it appeared and leaves only unexpected ones for the
    // next assertion.
    for (int i = 0; i < 28; i++) assertTrue(indexes.remove(i));
    assertTrue(indexes.toString(), indexes.isEmpty());
    assertTrue(greens.toString(), greens.contains(180) && greens.contains(30));
  }
}
