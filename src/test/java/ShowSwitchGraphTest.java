import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet's jobs, each run as the browser stand-in hosts it, polling the switch
 * stand-in on 127.0.0.1:4001 that answers from a traffic file the test writes.
 */
public class ShowSwitchGraphTest
{
   /**
    * Blue, red and orange, in the order the readers list their results. These colors are opaque,
    * so getRGB on a TYPE_INT_RGB image matches them exactly.
    */
   static final int[] COLORS = { new Color(40, 148, 255).getRGB(), Color.red.getRGB(), new Color(255, 153, 0).getRGB() };
   static Path traffic;
   static ServerSocket server;
   ShowSwitchGraph applet;

   @BeforeClass public static void startSwitch() throws Exception {
      traffic = Files.createTempFile("traffic", ".txt");
      server = SwitchStandIn.start(traffic);
   }

   @AfterClass public static void stopSwitch() throws Exception {
      server.close();
   }

   @After public void close() throws Exception {
      stopWithin(10000);
      ((Frame) applet.getParent()).dispose();
   }

   /** Calls stop() as the host does; true when it returned within the time. */
   boolean stopWithin(long millis) throws Exception {
      // A daemon thread, so a stop() that never returns cannot keep the JVM from exiting.
      Thread stopping = new Thread(applet::stop);
      stopping.setDaemon(true);
      stopping.start();
      stopping.join(millis);
      return !stopping.isAlive();
   }

   /** Polls the drawn image until what is read from it is as expected, or 10 s pass; gives the last reading. */
   <T> T waitFor(T expected, Function<BufferedImage, T> read) throws Exception {
      T seen = null;
      // seen starts null, so the expected value cannot match before a first reading. The last
      // reading is returned so a failed assertEquals shows what was drawn.
      for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !expected.equals(seen); Thread.sleep(100)) {
         // Each pass uses a fresh image, which starts black, so nothing from an earlier reading
         // remains.
         BufferedImage shot = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
         shot.getGraphics().drawImage(applet.offscreenImage, 0, 0, null);
         seen = read.apply(shot);
      }
      return seen;
   }

   /** The heights (y) of the blue, red and orange lines at the graph's left edge. */
   static List<Integer> lineHeights(BufferedImage shot) {
      List<Integer> heights = new ArrayList<>();
      // A color that is not found adds nothing, so the list comes out shorter and cannot equal the
      // expected one.
      for (int color : COLORS)
         for (int y=35; y<180; y++)
            if (shot.getRGB(72, y) == color) { heights.add(y); break; }
      return heights;
   }

   /** For blue, red and orange: the top (y) of each bar of that color, left to right. */
   static List<List<Integer>> barTops(BufferedImage shot) {
      List<List<Integer>> tops = new ArrayList<>();
      for (int color : COLORS) {
         List<Integer> barsOfColor = new ArrayList<>();
         for (int x=70; x<380; x++) {
            // Only pixels where a run of the color starts on the bottom row are taken, so each bar
            // counts once. Two touching bars of one color would read as one.
            if (shot.getRGB(x, 179) != color || shot.getRGB(x-1, 179) == color) continue;
            int y = 179;
            while (shot.getRGB(x, y-1) == color) y--;
            barsOfColor.add(y);
         }
         tops.add(barsOfColor);
      }
      return tops;
   }

   @Test public void onePortDrawsItsThreeLinesOnTheScaledAxis() throws Exception {
      // Tx+Rx: unicast 78, multicast 40, broadcast 20; the axis is rounded up to 80 over 145 pixels
      Files.writeString(traffic, "3 30 10 5 48 30 15 1 2 3\n");
      applet = BrowserStandIn.open("Device_IP=127.0.0.1", "Port_Number=3");
      // Heights are truncated to whole pixels: 78*145/80 = 141.4 gives 141, 40 gives 72.5 and so
      // 72, 20 gives 36.25 and so 36. Each height is measured up from y = 180.
      List<Integer> expected = List.of(180-141, 180-72, 180-36);
      assertEquals(expected, waitFor(expected, ShowSwitchGraphTest::lineHeights));
   }

   @Test public void portGroupsDrawBarsForTheirActivePortsOnly() throws Exception {
      // Two listed ports in each group, with unlisted ones between; the largest, 145, fills the graph's 145 pixels
      String groups = "0 100 40 10 45 20 10 0 0 0\n2 50 20 5 40 20 5 0 0 0\n"
         + "100 100 40 10 45 20 10 0 0 0\n102 50 20 5 40 20 5 0 0 0\n"
         + "104 100 40 10 45 20 10 0 0 0\n106 50 20 5 40 20 5 0 0 0\n";
      Files.writeString(traffic, groups);
      // Ports 0, 100 and 104 sum to 145, 60 and 20; ports 2, 102 and 106 sum to 90, 40 and 10. So
      // every group gives the same bars, the first port's on the left.
      List<List<Integer>> expected = List.of(List.of(180-145, 180-90), List.of(180-60, 180-40), List.of(180-20, 180-10));
      for (String group : new String[] {"110", "111", "112"}) {
         // The previous group's applet is stopped and its window disposed first; @After closes the
         // last one.
         if (applet != null) close();
         applet = BrowserStandIn.open("Device_IP=127.0.0.1", "Port_Number=" + group);
         assertEquals("Port_Number=" + group, expected, waitFor(expected, ShowSwitchGraphTest::barTops));
      }
      // With no active port the Mega graph is still painted, empty
      Files.writeString(traffic, "");
      close();
      applet = BrowserStandIn.open("Device_IP=127.0.0.1", "Port_Number=110");
      BufferedImage screen = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
      applet.paint(screen.getGraphics());
      assertEquals(Color.black.getRGB(), screen.getRGB(200, 100));

      // The switch stand-in's Giga answer, passed on from 127.0.0.3 in two TCP segments 200 ms apart
      Files.writeString(traffic, groups);
      ServerSocket split = new ServerSocket(4001, 50, InetAddress.getByName("127.0.0.3"));
      new Thread(() -> {
         // Runs once per poll. Closing split makes accept() throw, which ends the thread.
         while (true) try (Socket client = split.accept(); Socket standIn = new Socket("127.0.0.1", 4001)) {
            standIn.getOutputStream().write(client.getInputStream().readNBytes(8));
            byte[] answer = standIn.getInputStream().readAllBytes();
            // The first 40 bytes are the 4-byte header and the first port's nine counters, so the
            // applet must read the rest from a later segment.
            client.getOutputStream().write(answer, 0, 40);
            Thread.sleep(200);
            client.getOutputStream().write(answer, 40, answer.length-40);
         } catch (Exception e) { return; }
      }).start();
      close();
      applet = BrowserStandIn.open("Device_IP=127.0.0.3", "Port_Number=111");
      assertEquals("answer in two segments", expected, waitFor(expected, ShowSwitchGraphTest::barTops));
      split.close();
   }

   @Test public void unreachableSwitchShowsConnecting() throws Exception {
      applet = BrowserStandIn.open("Device_IP=127.0.0.2", "Port_Number=3");   // Loopback, nothing listens there
      assertTrue("Connecting... in red", waitFor(true, shot -> {
         for (int x=100; x<300; x++)
            for (int y=60; y<100; y++)
               if (shot.getRGB(x, y) == Color.red.getRGB()) return true;
         return false;
      }));
   }

   @Test public void stopEndsThePollThread() throws Exception {
      Files.writeString(traffic, "3 30 10 5 50 30 15 0 0 0\n");
      applet = BrowserStandIn.open("Device_IP=127.0.0.1", "Port_Number=3");
      // Kept before stop() so the thread can still be joined, whatever stop() does with the field.
      Thread poll = applet.theGraph;
      // Sums of 80, 40 and 20 on an 80 axis give 145, 72 and 36 pixels. Waiting here means stop()
      // comes while polling is under way.
      waitFor(List.of(35, 108, 144), ShowSwitchGraphTest::lineHeights);
      assertTrue("stop() returned", stopWithin(10000));
      poll.join(1000);
      assertFalse("poll thread ended", poll.isAlive());

      // The page is shown again: a repaint, then start() resumes the graph; destroy() leaves the runtime running
      applet.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
      // Sums of 30, 20 and 10 on a 30 axis give 145, 96 and 48 pixels. These heights differ from
      // the ones before, so a match shows start() polled again.
      Files.writeString(traffic, "3 10 10 5 20 10 5 0 0 0\n");
      applet.start();
      assertEquals(List.of(35, 84, 132), waitFor(List.of(35, 84, 132), ShowSwitchGraphTest::lineHeights));
      assertTrue("stop() returned", stopWithin(10000));
      applet.destroy();
   }
}
