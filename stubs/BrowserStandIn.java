/*
 * STAND-IN for the browser's Java plug-in (the applet host; none runs on JDK 17).
 * Does the host's part and no more: the <param> values come as name=value arguments,
 * it creates ShowSwitchGraph, gives it an AppletStub (those parameters, the current
 * folder as code and document base), shows it in a Frame at 400x200 (the applet
 * hidden until started), then calls init() and start(); closing the window calls stop() then destroy()
 * and disposes the window.
 * Run: java -cp target/classes stubs/BrowserStandIn.java Device_IP=127.0.0.1 Port_Number=3
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class BrowserStandIn
{
   public static void main(String[] args) throws Exception {
      ShowSwitchGraph applet = open(args);
      ((Frame) applet.getParent()).addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            applet.stop();
            applet.destroy();
            e.getWindow().dispose();         // The program ends with its last window
         }
      });
   }

   /** Shows the applet in a Frame, then calls init() and start(), as the plug-in does. */
   public static ShowSwitchGraph open(String... params) throws Exception {
      Map<String, String> values = new HashMap<>();
      for (String param : params) {
         int eq = param.indexOf('=');
         values.put(param.substring(0, eq), param.substring(eq+1));
      }
      URL base = Path.of("").toAbsolutePath().toUri().toURL();
      ShowSwitchGraph applet = new ShowSwitchGraph();
      applet.setStub(new AppletStub() {
         // Always true in this stub; under the real plug-in, isActive() turns false just before
         // stop() is called.
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return base; }
         public URL getCodeBase() { return base; }
         public String getParameter(String name) { return values.get(name); }
         public AppletContext getAppletContext() { return null; }
         public void appletResize(int width, int height) { }
      });
      Frame frame = new Frame("ShowSwitchGraph");
      applet.setPreferredSize(new Dimension(400, 200));
      frame.add(applet);
      frame.pack();
      applet.setVisible(false);           // Hidden while it starts, as the plug-in does
      frame.setVisible(true);
      applet.init();
      applet.start();
      applet.setVisible(true);
      frame.validate();
      return applet;
   }
}
