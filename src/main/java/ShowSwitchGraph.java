import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

 /**
 * The ShowSwitchGraph applet draw a line chart for ethernet device.
 * @see    Applet
 */
public class ShowSwitchGraph extends Applet implements Runnable
{

      boolean v6Flag=false;
      private int PORT_NUM = 0;
 public int Graph_Retry_Time;

   private int whichPort = 0;
   ShowSwitchGraph theApp;
   Thread theGraph = null;             // Graph base thread
   private int AllPorts;
   private int AllMegaPorts;
   private int AllGigaPorts;
   private int AllTrunkPorts;
   private int ShowAllPorts=0;
   private int ShowMegaPorts=0;
   private int ShowGigaPorts=0;
   private int ShowTrunkPorts=0;

   private int Width;                  // Applet width
   private int Height;                 // Applet height
   private int StartX;                 // Display graph area start by X
   private int StartY;                 // Display graph area start by Y
   private int StopX;                  // Display graph area stop by X
   private int StopY;                  // Display graph area stop by Y
   private int[][] data1;             // Data buffer 1
   private int[][] data2;             // Data buffer 2
   private int[][] data3;             // Data buffer 3
   private int StartIndex=0;           // Data buffer's start index
   private int StopIndex=0;            // Data buffer's stop index
   Image offscreenImage;               // For double buffer
   Graphics offscreenGraphics;         // For double buffer
   private int MaxPacketNum;           // Maximum packet number's data in all data
   private String Title;               // Package type title
   private String Axis_X;              // X-Axis title in line style
   private String Axis_X_Port;        // X-Axis title of port number
   private String Axis_X_Unicast;      // X-Axis title by unicast
   private String Axis_X_Multicast;    // X-Axis title by multicast
   private String Axis_X_Broadcast;    // X-Axis title by broadcast
   private String Axis_X_TxError;    // X-Axis title by transmit error
   private String Axis_X_RxError;    // X-Axis title by receive error
   private String Axis_Y;              // Y-Axis title
   static final int LINE_STYLE=0;      // Line style of applet graph
   static final int BAR_STYLE=1;       // Bar style of applet graph
   static final int INTERVAL=5;       // Data cursor interval

   private int Style;                  // Applet's graph style
   private int PacketCategory;         // Type of QoS packet category
   private int portactive=0;
   private String[] PortName ;
   private String[] ActivatePortName ;
   private int[]	ActivateMegaPort;
   private int[]	ActivateGigaPort;
   private int[]	ActivateTrunkPort;
   private int Exist_PORT_MEGA_NUM=0;
   private int Exist_PORT_GIGA_NUM=0;
   private int Exist_PORT_TRUNK_NUM=0;
   static final int MAX_DATA=100000;   // Max data buffer number
   static final int SEND_PORT=4001;  // Device query port
   private int Port;
   InetAddress Host = null;
   Inet6Address Host6 = null;
   private Font ErrorFontStyle;           // Applet message font
   private boolean ErrorFlags=false;      // Message display flags
   private String ErrorMsg="Connecting...";  // Applet message or error string

   private volatile int ThreadFlag;        // Thread action control flag
   private volatile int StopFlag;          // Thread stop status

/****************************************************************************
 *   Reads the applet parameters and allocates the data buffers.
 ****************************************************************************/
   public void init() {

      theApp = this;
     // Setup applet graph window
      setupWindow();

      try
      {
         // A failure here is only printed. whichPort then stays 0 and the applet graphs port 0 in
         // line style.
         Host = InetAddress.getByName(getParameter("Device_IP"));
         whichPort = Integer.parseInt(getParameter("Port_Number"));
     }
      catch ( Exception e )
      {
	      e.printStackTrace();
     }
	Title ="Port"+ whichPort + ": Total Packet";
      Axis_X = "Sec";                         // X-Axis title in line style
      Axis_X_Port = "Port";  // X-Axis title of port number
      Axis_X_Unicast = "Unicast";  // X-Axis title by unicast
      Axis_X_Multicast = "Multicast";  // X-Axis title by multicast
      Axis_X_Broadcast = "Broadcast";  // X-Axis title by broadcast
      Axis_X_TxError = "TxError";    // X-Axis title by transmit error
      Axis_X_RxError = "RxError";  		// X-Axis title by receive error
      Axis_Y = "Packet/Sec";                  // Y-Axis title

      String temp="";               // Get string of parameters buffer
      Style = LINE_STYLE;                     // Set graph style to line style default
      PacketCategory = 0;                     // Set graph data type to total packets default
      Port = whichPort;

	 // Fixed port layout: ports 0-99 form the Mega group, 100-103 Giga and 104-107 Trunk, 108 in
	 // all.
	 AllMegaPorts = 100;
	 AllGigaPorts = 4;
	 AllTrunkPorts = 4;
	 AllPorts = AllMegaPorts+AllGigaPorts+AllTrunkPorts;
	 System.out.println("All Ports="+AllPorts);
	 // Group views use numbers just past the real ports: ShowAllPorts 109, ShowMegaPorts 110,
	 // ShowGigaPorts 111, ShowTrunkPorts 112. Port_Number selects one of these or a single port
	 // below 109.
	 ShowAllPorts = AllPorts+1;
	 ShowMegaPorts = AllPorts+2;
	 ShowGigaPorts = AllPorts+3;
	 ShowTrunkPorts = AllPorts+4;

   ActivatePortName = new String[AllPorts];
   ActivateMegaPort = new int[AllMegaPorts];
   ActivateGigaPort = new int[AllGigaPorts];
   ActivateTrunkPort = new int[AllTrunkPorts];
  	 PortName = new String[AllPorts];

	  int idx=0;

	 // Reads parameters PortName0 to PortName107. A missing one stays null and is printed as
	 // "null" in the bar legend.
	 for (idx=0; idx<AllPorts ; idx++)
	{
		temp = "PortName"+ String.valueOf(idx);
		PortName[idx] = getParameter(temp);
	}

	if ((whichPort==ShowMegaPorts) || (whichPort==ShowGigaPorts) || (whichPort==ShowTrunkPorts))
	{
			if(whichPort==ShowMegaPorts)
			{
			PORT_NUM=AllMegaPorts;
			}
			else if(whichPort==ShowGigaPorts)
			{
			PORT_NUM=AllGigaPorts;
			}
			else if(whichPort==ShowTrunkPorts)
			{
			PORT_NUM=AllTrunkPorts;
			}

			// Group views keep only the latest reading, one row per port of the group. The row
			// index is the port number minus the group's first port.
			data1 = new int[PORT_NUM][1];    // Set data buffer number
			data2 = new int[PORT_NUM][1];    // Set data buffer number
			data3 = new int[PORT_NUM][1];    // Set data buffer number

			StopIndex = 0;
			StartIndex = 0;
			Style = BAR_STYLE;               // Port groups are shown in bar style
	}
	else
	{
     	// The single-port view keeps its history in row 0, up to MAX_DATA samples.
     	data1 = new int[1][MAX_DATA];    // Set data buffer number
     	data2 = new int[1][MAX_DATA];    // Set data buffer number
     	data3 = new int[1][MAX_DATA];    // Set data buffer number
	}
   }

/****************************************************************************
 *   The method of setup the Setup window and resize the window location.
 ****************************************************************************/
   private void setupWindow() {
      setBackground(new Color(204,230,230));
      Width = 400;                            // Setup applet width
      Height = 200;                           // Setup applet height
      StartX = 70;                            // Setup applet graph start by x
      StartY = 35;                            // Satup applet graph start by y
      // The graph area runs from 70 to 380 horizontally and 35 to 180 vertically, 310 by 145
      // pixels; the margin holds titles and axis labels.
      StopX = Width - 20;                     // Satup applet graph stop by x
      StopY = Height - 20;                    // Satup applet graph stop by y
      // All drawing goes to this image first and is copied to the screen in one drawImage call.
      offscreenImage = createImage(Width, Height);
      offscreenGraphics = offscreenImage.getGraphics();
      ErrorFontStyle = new Font("Times New Roman", Font.PLAIN, 16);
   }

/****************************************************************************
 *   The function of setup the URL connect, host ip server.
 ****************************************************************************/
   private void setupConnect() {
         String address = null;
         int beginIndex = 0;
         int endIndex = 0;
         String CodeBase = getCodeBase().toString();
         beginIndex = CodeBase.indexOf("//") + 2;
         String temp = CodeBase.substring(beginIndex);
         endIndex = temp.indexOf("/");
         address = temp.substring(0, endIndex);
         try {
            // The host is taken from the code base URL, between "//" and the next "/". A
            // dotted-number form goes to Host as IPv4; anything else is read as a bracketed IPv6
            // literal and goes to Host6 with v6Flag set.
            if (address.matches("[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
               Host = InetAddress.getByName(address);
               // debug
	System.out.println("Device host ip="+Host);
               v6Flag = false;
               System.out.println("IPv4 : " + Host);
            } else {
               CodeBase = getCodeBase().toString();
               beginIndex = CodeBase.indexOf("[") + 1;
               temp = CodeBase.substring(beginIndex);
               endIndex = temp.indexOf("]");
               address = temp.substring(0, endIndex);
               Host6 = (Inet6Address) Inet6Address.getByName(address);
               v6Flag = true;
            }
         } catch (UnknownHostException e) {
            System.out.println("Error : " + e.toString());
         }
   }

/****************************************************************************
 *   The function of Reset the graph data.
 ****************************************************************************/
   public void reset() {
      // Called from start(), from run() when the history fills, and after an error clears.
      StartIndex = 0;
      StopIndex = 0;
	if ((whichPort==ShowMegaPorts) || (whichPort==ShowGigaPorts) || (whichPort==ShowTrunkPorts))
	{
		if(whichPort==ShowMegaPorts)
		{
		PORT_NUM=AllMegaPorts;
		}
		else if(whichPort==ShowGigaPorts)
		{
		PORT_NUM=AllGigaPorts;
		}
		else if(whichPort==ShowTrunkPorts)
		{
		PORT_NUM=AllTrunkPorts;
		}

		// The active-port lists are rebuilt from portactive on every paint anyway.
		int i=0;
		//clean active port buff
		for (i=0; i<AllMegaPorts; i++)
			 ActivateMegaPort[i] = 0;
		for (i=0; i<AllGigaPorts; i++)
			 ActivateGigaPort[i] = 0;
		for (i=0; i<AllTrunkPorts; i++)
			 ActivateTrunkPort[i] = 0;

		for (i=0; i<PORT_NUM; i++)
		{
		      for (int j=0; j<1; j++)
		      {
		         data1[i][j] = 0;
				data2[i][j] = 0;
				data3[i][j] = 0;
		      }
		}

    }
	else
	{
      	// Clears the full history, not just the visible window, so old samples cannot reappear
      	// after a restart.
      	for (int i=0; i<MAX_DATA; i++)
      	{
         	data1[0][i] = 0;
		data2[0][i] = 0;
		data3[0][i] = 0;
      	}
	}
   }

/****************************************************************************
 *   The function of Setup the beginning starting sequence.
 ****************************************************************************/
   public void start()
   {
      	// Clears the buffers on every start, so a restarted applet begins with an empty graph.
      	reset();
      	if ( theGraph == null )
      	{
         	theGraph = new Thread( this );
         	theGraph.start();

         	// run() also sets ThreadFlag itself, so setting it after the thread has started does
         	// no harm.
         	ThreadFlag = 1;
      	}
   }

/****************************************************************************
 *   The method that manages applet runtime activity.
 ****************************************************************************/
   public void run()
   {
      // Sized for 9 counters per port over all ports, 9*108 = 972 ints; the largest group, Mega,
      // uses 900 of them.
      int[] result = new int[9*AllPorts];       // Data transformation bytes buffer
      StopFlag=0;                       // Reset the thread status to false
      ThreadFlag=1;                     // Set the thread action flag

      while(ThreadFlag==1)              // Check the thread action status
      {                                 // Update the graph data buffer
		System.out.println("Port=="+Port+"ShowAllPorts="+ShowAllPorts);
		if (Port==ShowMegaPorts)
		{
			getEtherDeviceTrafficeLoad(ShowMegaPorts, result);

			 for (int i=0; i<AllMegaPorts; i++)
			 {
				  // PacketCategory 0 sums Tx and Rx for each traffic kind, 1 takes Tx only, 2 Rx
				  // only, 3 the error counters. data1..data3 become the blue, red and orange
				  // series in paint().
				  switch (PacketCategory) {
				     case 0:
				        data1[i][0] = result[0+ i*9] + result[3+ i*9];
				        data2[i][0] = result[1+ i*9] + result[4+ i*9];
				        data3[i][0] = result[2+ i*9] + result[5+ i*9];
					System.out.println("data1="+data1[i][0]+" data2"+data2[i][0]+" data3"+data3[i][0]);
				        break;
				     case 1:
				        data1[i][0] = result[0+ i*9];
				        data2[i][0] = result[1+ i*9];
				        data3[i][0] = result[2+ i*9];
				        break;
				     case 2:
				        data1[i][0] = result[3+ i*9];
				        data2[i][0] = result[4+ i*9];
				        data3[i][0] = result[5+ i*9];
				        break;
				     case 3:
					data1[i][0] = result[6+ i*9];
					data2[i][0] = result[7+ i*9];
					data3[i][0] = result[8+ i*9];
					break;
					default:
						break;
				  }
			}

		}
		else if (Port==ShowGigaPorts)
		{
		     getEtherDeviceTrafficeLoad(ShowGigaPorts, result);
			System.out.println("AllGigaPort="+AllGigaPorts);
			 for (int i=0; i<AllGigaPorts; i++)
			 {
				  switch (PacketCategory) {
				     case 0:
				        data1[i][0] = result[0+ i*9] + result[3+ i*9];
				        data2[i][0] = result[1+ i*9] + result[4+ i*9];
				        data3[i][0] = result[2+ i*9] + result[5+ i*9];
						System.out.println("total packet data1="+data1[i][0]+" data2="+data2[i][0]+" data3="+data3[i][0]);
				        break;
				     case 1:
				        data1[i][0] = result[0+ i*9];
				        data2[i][0] = result[1+ i*9];
				        data3[i][0] = result[2+ i*9];
				        break;
				     case 2:
				        data1[i][0] = result[3+ i*9];
				        data2[i][0] = result[4+ i*9];
				        data3[i][0] = result[5+ i*9];
				        break;
				     case 3:
					data1[i][0] = result[6+ i*9];
					data2[i][0] = result[7+ i*9];
					data3[i][0] = result[8+ i*9];
					break;
					default:
						break;
				  }
			}

		}
		else
		if (Port==ShowTrunkPorts)
		{
		     getEtherDeviceTrafficeLoad(ShowTrunkPorts, result);

			 for (int i=0; i<AllTrunkPorts; i++)
			 {
				  switch (PacketCategory) {
				     case 0:
				        data1[i][0] = result[0+ i*9] + result[3+ i*9];
				        data2[i][0] = result[1+ i*9] + result[4+ i*9];
				        data3[i][0] = result[2+ i*9] + result[5+ i*9];
					System.out.println("total packet data1="+data1[i][0]+" data2"+data2[i][0]+" data3"+data3[i][0]);
					break;
				     case 1:
				        data1[i][0] = result[0+ i*9];
				        data2[i][0] = result[1+ i*9];
				        data3[i][0] = result[2+ i*9];
				        break;
				     case 2:
				        data1[i][0] = result[3+ i*9];
				        data2[i][0] = result[4+ i*9];
				        data3[i][0] = result[5+ i*9];
				        break;
				     case 3:
					data1[i][0] = result[6+ i*9];
					data2[i][0] = result[7+ i*9];
					data3[i][0] = result[8+ i*9];
					break;
					default:
					break;
				  }
					System.out.println("data1="+data1[i][0]+" data2"+data2[i][0]+" data3"+data3[i][0]);
			}
		}
		else
		if (Port<ShowAllPorts)
		{
			getEtherDeviceTrafficeLoad(Port, result);

			System.out.println("PacketCategory="+PacketCategory);
			  // Result data transformation from bytes to integers type
			  switch (PacketCategory) {
			     case 0:
			        // The sample goes into slot StopIndex. paint() draws only indices below
			        // StopIndex, so this sample appears after the index advances further down.
			        data1[0][StopIndex] = result[0] + result[3];
			        data2[0][StopIndex] = result[1] + result[4];
			        data3[0][StopIndex] = result[2] + result[5];
				  break;
			     case 1:
			        data1[0][StopIndex] = result[0];
			        data2[0][StopIndex] = result[1];
			        data3[0][StopIndex] = result[2];
			        break;
			     case 2:
			        data1[0][StopIndex] = result[3];
			        data2[0][StopIndex] = result[4];
			        data3[0][StopIndex] = result[5];
			        break;
			     case 3:
				data1[0][StopIndex] = result[6];
				data2[0][StopIndex] = result[7];
				data3[0][StopIndex] = result[8];
				break;
				default:
					break;
			  }
		}
		  repaint();                    // Implements draw graph


        // Control thread speed while input error retry and normal monitor
	  // error retry
         try
         {
	  // Fast 100 ms polls fill the first samples quickly (one for bars, indices 0-2 for lines)
	  // before the normal 5 s rate. While ErrorFlags is set, polls repeat every second.
	  if ((whichPort==ShowMegaPorts) || (whichPort==ShowGigaPorts) || (whichPort==ShowTrunkPorts))
	   {
		   if (StopIndex==0  & !ErrorFlags) Thread.sleep(100);      // Normal update fast
		   else if (ErrorFlags) {Thread.sleep(1000);Graph_Retry_Time++;}// Error update slow and display message
		   else {Thread.sleep(5000);Graph_Retry_Time=0;}                            // Normal update interval
	  }
	  else
	  {
		   // input error retry and normal monitor
		   if (StopIndex<=2 & !ErrorFlags) Thread.sleep(100);      // Normal update fast
		   else if (ErrorFlags) {Thread.sleep(1000);Graph_Retry_Time++;}  // Error update slow and display message
		   else {Thread.sleep(5000);Graph_Retry_Time=0;}                        // Normal update interval
	  }
         }
         catch (InterruptedException e)
         {
            // An interrupted sleep is only logged; the loop ends only through ThreadFlag.
            System.out.println("Error : " + e.toString());
         }

	  // Bar mode keeps one sample per port. StopIndex goes from 0 to 1 once and then stays, and
	  // continue skips the window advance.
	  if ((whichPort==ShowMegaPorts) || (whichPort==ShowGigaPorts) || (whichPort==ShowTrunkPorts))
	  {
	      if (StopIndex==0)  StopIndex++;
	      else  continue;
	  }
	  else
	  {
	         // The line window holds (StopX-StartX)/INTERVAL = (380-70)/5 = 62 samples. Until it
	         // is full only StopIndex grows; after that StartIndex moves with it, so the plot
	         // scrolls one 5-pixel step per sample. At MAX_DATA-1 the whole history is cleared and
	         // plotting starts over.
	         if (StopIndex<MAX_DATA-1)
	         {
	            if (StopIndex<(StopX-StartX)/INTERVAL) {
	               StopIndex++;
	            }
	            else {
	               StartIndex++;
	               StopIndex++;
	            }
	         }
	         else {
	            reset();
	         }
	  }
      }
      // stop() waits for this flag before it returns.
      StopFlag=1;                       // Set the thread status to true ,it is stop now.
   }

/****************************************************************************
 *   The method to be run when this applet is stop by the browser.
 ****************************************************************************/
   public void stop()
   {
      		// stop() returns only after run() leaves its loop, which can take the current sleep
      		// (up to 5 s) plus a socket read (up to 10 s).
      		ThreadFlag=0;                     // Clear the thread action flag
      		while(StopFlag==0){};             //wait thread data query is finish
		theGraph = null;                  // start() runs a new thread; the buffers stay until destroy()
   }

/****************************************************************************
 *   The method to be run when this applet is destroy by the browser and exit
 *  this applet.
 ****************************************************************************/
   public void destroy()
   {
	 System.out.println("destroy traffic applet");
	// Only runs while the buffers exist, so a second destroy() does nothing.
	if ( data1 != null )
      	{
		Host = null;
		if ((whichPort==ShowMegaPorts) || (whichPort==ShowGigaPorts) || (whichPort==ShowTrunkPorts))
		{
			if(whichPort==ShowMegaPorts)
			{
			PORT_NUM=AllMegaPorts;
			}
			else if(whichPort==ShowGigaPorts)
			{
			PORT_NUM=AllGigaPorts;
			}
			else if(whichPort==ShowTrunkPorts)
			{
			PORT_NUM=AllTrunkPorts;
			}
			for (int i=0; i<PORT_NUM; i++)
			{
				 data1[i] = null;
				data2[i] = null;
				data3[i] = null;
			}
		}
		else
		{
         		data1[0] = null;
         		data2[0] = null;
         		data3[0] = null;
		}

		data1 = null;
		data2 = null;
		data3 = null;
      	}
   }

	public void paint(Graphics g) {

	    Exist_PORT_MEGA_NUM=0;
	    Exist_PORT_GIGA_NUM=0;
	    Exist_PORT_TRUNK_NUM=0;
		    for (int i=0;i<AllPorts;i++)
		    {
				// Bit i of portactive marks port i active. Active ports are listed in ascending
				// order per group, and the lists hold global port numbers, for example 101 for the
				// second Giga port.
				if (((portactive >> i) &1) ==1)
		      	{
					if ( (i) < AllMegaPorts) {
						ActivateMegaPort[Exist_PORT_MEGA_NUM] = i;
						Exist_PORT_MEGA_NUM++;
					}
					if ( (i >= AllMegaPorts) && (i < AllMegaPorts+AllGigaPorts)) {
						ActivateGigaPort[Exist_PORT_GIGA_NUM] = i;
						Exist_PORT_GIGA_NUM++;
					}
					if ( (i >= AllMegaPorts+AllGigaPorts) && (i < AllMegaPorts+AllGigaPorts+AllTrunkPorts)) {
						ActivateTrunkPort[Exist_PORT_TRUNK_NUM] = i;
						Exist_PORT_TRUNK_NUM++;
					}
		      	}
		    }

	  int temp;
	  int width, height;
	  if (Style==BAR_STYLE){
	     width = StopX - StartX;        // Graph width
	     height = StopY - StartY;        // Graph height
	  }
	  else {
	     width = StopX - StartX;        // Graph width
	     height = StopY - StartY;        // Graph height
	  }

	// During errors the off-screen image is left as it was; the message is drawn only when
	// Graph_Retry_Time reaches 3, and the counter then starts again.
	if (ErrorFlags) {
	   if (Graph_Retry_Time==3) {

			offscreenGraphics.setColor(new Color(204,230,230));
			offscreenGraphics.fillRect(0, 0, Width, Height);
			offscreenGraphics.setFont(ErrorFontStyle);
			FontMetrics theFontMetrics = offscreenGraphics.getFontMetrics(ErrorFontStyle);
			offscreenGraphics.setColor(Color.red);                 // Print error message in red
			offscreenGraphics.drawString(ErrorMsg, Width / 2 - theFontMetrics.stringWidth(ErrorMsg) / 2, Height / 2 - theFontMetrics.getHeight() / 2);
		Graph_Retry_Time=0;
			 }
		 } else {
		        // Double buffered paint method
		        //     1.Draw graph background
		        //     2.Draw graph title
		        //     3.Draw the Y-Axis indication
		        //     4.Draw the X-Axis indication
		        //     5.Draw the Legend indication
		        //     6.Draw the Y-Axis scale
		        //     7.If more then two points, then draw a line between every point
		        //     8.Draw a point at currently point
		        //     9.Copy img to the screen
		        // 1.Draw graph background
		        offscreenGraphics.setColor(new Color(204,230,230));            // Background color
		        offscreenGraphics.fillRect(0, 0, Width, Height);  // Set window size

		        // In line style, draw the graph line background and dash line
		        // In bar style, draw the black bar
		        offscreenGraphics.setColor(Color.black);                   // Graph background color
		        if (Style==BAR_STYLE){
		           offscreenGraphics.fillRect(StartX, StartY, StopX - StartX, StopY - StartY);  // Graph bar style background size
		           offscreenGraphics.setColor(new Color(0, 130, 66));               // Scale line color
		           for (int k=1; k<=4; k++) {                           // In bar style, 5 scales
		              // Gridlines lie every height/5 = 145/5 = 29 pixels, matching the six labels
		              // 0 to 5*step.
		              offscreenGraphics.drawLine(StartX, StopY - height / 5 * k, StopX, StopY - height / 5 * k);   // Draw scale
		           }
		        }
		        else          {
		           offscreenGraphics.fillRect(StartX, StartY, StopX - StartX, StopY - StartY); // Graph line style size
		           offscreenGraphics.setColor(new Color(0, 130, 66));              // Scale line color
		           for (int k=1; k<=4; k++) {                          // In line style, 5 scales
		              offscreenGraphics.drawLine(StartX, StopY - height / 5 * k, StopX - 1, StopY - height / 5 * k);  // Draw scale
		           }
		        }

		        // Display other graph information with Times New Roman Font
		        Font theFont = new Font("TimesRoman", Font.BOLD, 12);  // Define font size
		        offscreenGraphics.setFont(theFont);                     // Set font size
		        FontMetrics theFontMetrics = offscreenGraphics.getFontMetrics(theFont);

		        // 2.Draw graph title
		        offscreenGraphics.setColor(Color.black);                        // Graph title color
		        offscreenGraphics.drawString(Title, Width / 2 - theFontMetrics.stringWidth(Title) / 2, 15); // Draw string at center of applet.

		        // 3.Draw the Y-Axis indication
		        theFont = new Font("TimesRoman", Font.PLAIN, 12);  // Define Font
		        offscreenGraphics.setFont(theFont);
		        theFontMetrics = offscreenGraphics.getFontMetrics(theFont);
		        offscreenGraphics.drawString(Axis_Y, 0, StartY - 15);    // Draw Y-Axis indication

		        // Select the commands from different graph style and package type.
		        String str1, str2, str3;
		        // Categories 0-2 label the series as packet kinds. Category 3 labels the error
		        // counters, and the third series (frames too long) gets a blank label.
		        if (PacketCategory <3) {
		              str1 = Axis_X_Unicast;
		              str2 = Axis_X_Multicast;
		              str3 = Axis_X_Broadcast;
		         }
		        else {
		              str1 = Axis_X_TxError;
		              str2 = Axis_X_RxError;
		              str3 = " ";
		        }

		         // 4.Draw the X-Axis indication
		        // Select the commands from different graph style.
		        if (Style==BAR_STYLE) {
		           offscreenGraphics.setColor(new Color(40, 148, 255));           // Setup X-Axis indication color
		           offscreenGraphics.drawString(str1, StartX - 15, StopY + 20);  // Draw X-Axis indication at down.
		           offscreenGraphics.setColor(Color.red);                // Setup X-Axis indication color
		           offscreenGraphics.drawString(str2, StartX + width / 2 - theFontMetrics.stringWidth(str2) / 2 - 20, StopY + 20);  // Draw X-Axis indication at down.
		           offscreenGraphics.setColor(new Color(255, 153, 0));          // Setup X-Axis indication color
		           offscreenGraphics.drawString(str3, StartX + width - theFontMetrics.stringWidth(str3) - 50 + 5, StopY + 20);        // Draw X-Axis indication at down right.
		        }
		        else {
		           offscreenGraphics.setColor(new Color(40, 148, 255));           // Setup X-Axis indication color
		           offscreenGraphics.drawString(str1, StartX - 5, StopY + 20);  // Draw X-Axis indication at down.
		           offscreenGraphics.setColor(Color.red);                // Setup X-Axis indication color
		           offscreenGraphics.drawString(str2, StartX + width / 2 - theFontMetrics.stringWidth(str2) / 2, StopY + 20);  // Draw X-Axis indication at down.

		           if (PacketCategory <3) {
		              offscreenGraphics.setColor(new Color(255, 153, 0));       // Setup X-Axis indication color
		              offscreenGraphics.drawString(str3, StartX + width - theFontMetrics.stringWidth(str3) - 50 + 5, StopY + 20);        // Draw X-Axis indication at down right.
		           }
		        }

		        // 5.Draw the Legend indication
		        offscreenGraphics.setColor(Color.black);
		        if (Style==BAR_STYLE){
			   if ((whichPort==ShowMegaPorts) && (Exist_PORT_MEGA_NUM>0))
			   {
				temp=0;
				 // Each active port gets an equal slot: with 2 active Mega ports, 310/2 = 155
				 // pixels. Labels and bars start at the middle of the slot plus 2.
				 temp = (StopX - StartX) / Exist_PORT_MEGA_NUM;
				for (int i=0; i<Exist_PORT_MEGA_NUM; i++) {
					ActivatePortName[i]=PortName[ActivateMegaPort[i]];
					offscreenGraphics.drawString(String.valueOf(ActivatePortName[i]), StartX+temp/2  + i * temp + 2, StopY + 10);
				}
				offscreenGraphics.drawString(Axis_X_Port, StartX-30, StopY+10);
			   }

			   if ((whichPort==ShowGigaPorts) && (Exist_PORT_GIGA_NUM>0))
			   {
				temp=0;
				try
				{
				temp = (StopX - StartX) / Exist_PORT_GIGA_NUM;
				}
				catch(Exception e)
				{ }
				for (int i=0; i<Exist_PORT_GIGA_NUM; i++) {
					ActivatePortName[i]=PortName[ActivateGigaPort[i]];
					offscreenGraphics.drawString(String.valueOf(ActivatePortName[i]), StartX+temp/2  + i * temp + 2, StopY + 10);
				}
				offscreenGraphics.drawString(Axis_X_Port, StartX-30, StopY+10);
			    }

			  if ((whichPort==ShowTrunkPorts) && (Exist_PORT_TRUNK_NUM>0))
			  {
				temp=0;
				try
				{
				temp = (StopX - StartX) / Exist_PORT_TRUNK_NUM;
				}
				catch(Exception e)
				{ }
				for (int i=0; i<Exist_PORT_TRUNK_NUM; i++) {
					ActivatePortName[i]=PortName[ActivateTrunkPort[i]];
					offscreenGraphics.drawString(String.valueOf(ActivatePortName[i]), StartX+temp/2  + i * temp + 2, StopY + 10);
				}
				offscreenGraphics.drawString(Axis_X_Port, StartX-30, StopY+10);
			   }
		        }
		        else {
		           offscreenGraphics.drawString(Axis_X, StopX-30, StopY + 20);
		        }
		        int step=0;
		        temp = 0;

		        // 6.Draw the Y-Axis scale
		        double ScaleFactor;
		        switch( Style ) {
		           case BAR_STYLE:
					if ((whichPort==ShowMegaPorts) && (Exist_PORT_MEGA_NUM>0))
					{
						 MaxPacketNum = 0;
						 // In bar style, it only monitor the rate at previous time.
						 if (StopIndex>=1) {
						    for (int i=0; i<AllMegaPorts; i++)
						    {
						            MaxPacketNum = MaxPacketNum > data1[i][0] ? MaxPacketNum : data1[i][0];
						            MaxPacketNum = MaxPacketNum > data2[i][0] ? MaxPacketNum : data2[i][0];
						            MaxPacketNum = MaxPacketNum > data3[i][0] ? MaxPacketNum : data3[i][0];
					            }
	 				}
		               	// The Y range is rounded up to a multiple of 5, with a minimum of 10, so
		               	// each of the five steps is a whole number. For example, a peak of 23
		               	// becomes 25, giving a step of 5 and a ScaleFactor of 145/25 = 5.8 pixels
		               	// per packet.
		               	if (MaxPacketNum >= 10)  MaxPacketNum = (int) Math.ceil(MaxPacketNum / 5.0) * 5;
		                    	if (MaxPacketNum < 10 && MaxPacketNum > 0)  MaxPacketNum = 10;
		                  	if (MaxPacketNum > 0)
					{
		                     		ScaleFactor = (double) height / MaxPacketNum;  // The Y-Axis range is variable by the maxmum rate.
		                     		step = MaxPacketNum / 5;
		                  	}
		                	else
					{
		                     		// With no traffic every value is 0, so the factor only needs
		                     		// to be finite; all labels show 0.
		                     		ScaleFactor = 0.9;
		                     		step = 0;
		                  	}

		                    	offscreenGraphics.setColor(Color.black);
		                     	for (int k=0; k<=5; k++) {                                                   // There are 6 range in Y-Axis.
		                           	String tempStr = String.valueOf(k * step);
		                           	offscreenGraphics.drawString(tempStr, StartX - theFontMetrics.stringWidth(tempStr)
		                           , StopY - height / 5 * k + theFontMetrics.getHeight() / 2 - 7);
		                                       // Draw Y-Axis indication
		 		}

		               	// 8.Draw a point at currently point
						// Draw multi bar at every interval
						temp = (StopX - StartX) / Exist_PORT_MEGA_NUM;
						if (StopIndex>=1) {
						   for (int i=0; i<Exist_PORT_MEGA_NUM; i++) {
						       // Three 4-pixel bars per port, side by side, for data1..data3 in
						       // blue, red and orange. Each rises from StopY by value times
						       // ScaleFactor.
						       draw3DBar(StartX+temp/2 +i * temp + 2+2, StopY - (int) (ScaleFactor * data1[ActivateMegaPort[i]][0])
						       , StartX+temp/2 +i * temp + 2+6, StopY, 3, 3, new Color(40, 148, 255), Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+7, StopY - (int) (ScaleFactor * data2[ActivateMegaPort[i]][0])
						       , StartX+temp/2 +i * temp + 2+11, StopY, 3, 3, Color.red, Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+12, StopY - (int) (ScaleFactor * data3[ActivateMegaPort[i]][0])
						       , StartX+temp/2 +i * temp + 2+16, StopY, 3, 3, new Color(255, 153, 0), Color.yellow);
				    		   }
						}
						else break;
					}
					else if ((whichPort==ShowGigaPorts) && (Exist_PORT_GIGA_NUM>0))
					{
						 MaxPacketNum = 0;
						 // In bar style, it only monitor the rate at previous time.
						 if (StopIndex>=1) {
						    for (int i=0; i<AllGigaPorts; i++)
						    {
						            MaxPacketNum = MaxPacketNum > data1[i][0] ? MaxPacketNum : data1[i][0];
						            MaxPacketNum = MaxPacketNum > data2[i][0] ? MaxPacketNum : data2[i][0];
						            MaxPacketNum = MaxPacketNum > data3[i][0] ? MaxPacketNum : data3[i][0];
					            }
						 }
		               	// Same scaling as in the Mega branch.
		               	if (MaxPacketNum >= 10)  MaxPacketNum = (int) Math.ceil(MaxPacketNum / 5.0) * 5;
		                    	if (MaxPacketNum < 10 && MaxPacketNum > 0)  MaxPacketNum = 10;
		                  	if (MaxPacketNum > 0)
					{
		                     		ScaleFactor = (double) height / MaxPacketNum;  // The Y-Axis range is variable by the maxmum rate.
		                     		step = MaxPacketNum / 5;
		                  	}
		                	else
					{
		                     		ScaleFactor = 0.9;
		                     		step = 0;
		                  	}

		                    	offscreenGraphics.setColor(Color.black);
		                     	for (int k=0; k<=5; k++) {                                                   // There are 6 range in Y-Axis.
		                           	String tempStr = String.valueOf(k * step);
		                           	offscreenGraphics.drawString(tempStr, StartX - theFontMetrics.stringWidth(tempStr) , StopY - height / 5 * k + theFontMetrics.getHeight() / 2 - 7);
		 		}

		               	// 8.Draw a point at currently point
                   		// Draw multi bar at every interval
				try
				{
				temp = (StopX - StartX) / Exist_PORT_GIGA_NUM;
				}
				catch(Exception e)
				{}

						if (StopIndex>=1)
		    				{
						   for (int i=0; i<Exist_PORT_GIGA_NUM; i++)
						   {
						       // The row index is the global port number minus AllMegaPorts, so
						       // port 101 reads row 1. The larger offsets spread the three bars
						       // across the wider slots of this small group.
						       draw3DBar(StartX+temp/2 +i * temp + 2+2-26, StopY -(int) (ScaleFactor * data1[ActivateGigaPort[i]-AllMegaPorts][0])
						       , StartX+temp/2 +i * temp + 2+6-20, StopY, 3, 3, new Color(40, 148, 255), Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+7-3, StopY -(int) (ScaleFactor * data2[ActivateGigaPort[i]-AllMegaPorts][0])
						       , StartX+temp/2 +i * temp + 2+11+3, StopY, 3, 3, Color.red, Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+12+20, StopY - (int) (ScaleFactor * data3[ActivateGigaPort[i]-AllMegaPorts][0])
						       , StartX+temp/2 +i * temp + 2+16+26, StopY, 3, 3, new Color(255, 153, 0), Color.yellow);
				    		   }
						}
						else break;
					}
				else if ((whichPort==ShowTrunkPorts) && (Exist_PORT_TRUNK_NUM >0))
				{
						 MaxPacketNum = 0;
						 // In bar style, it only monitor the rate at previous time.
						 if (StopIndex>=1) {
						    for (int i=0; i<AllTrunkPorts; i++)
						    {
						            MaxPacketNum = MaxPacketNum > data1[i][0] ? MaxPacketNum : data1[i][0];
						            MaxPacketNum = MaxPacketNum > data2[i][0] ? MaxPacketNum : data2[i][0];
						            MaxPacketNum = MaxPacketNum > data3[i][0] ? MaxPacketNum : data3[i][0];
					    		}
		 				}
		               	if (MaxPacketNum >= 10)  MaxPacketNum = (int) Math.ceil(MaxPacketNum / 5.0) * 5;
		                    	if (MaxPacketNum < 10 && MaxPacketNum > 0)  MaxPacketNum = 10;
		                  	if (MaxPacketNum > 0)
					{
		                     		ScaleFactor = (double) height / MaxPacketNum;  // The Y-Axis range is variable by the maxmum rate.
		                     		step = MaxPacketNum / 5;
		                  	}
		                	else
					{
		                     		ScaleFactor = 0.9;
		                     		step = 0;
		                  	}

		                    	offscreenGraphics.setColor(Color.black);
		                     	for (int k=0; k<=5; k++) {                                                   // There are 6 range in Y-Axis.
		                           	String tempStr = String.valueOf(k * step);
		                           	offscreenGraphics.drawString(tempStr, StartX - theFontMetrics.stringWidth(tempStr)
		                           	, StopY - height / 5 * k + theFontMetrics.getHeight() / 2 - 7);
		                                       // Draw Y-Axis indication
		 		}

		               	// 8.Draw a point at currently point
                   		// Draw multi bar at every interval
				try
				{
				temp = (StopX - StartX) / Exist_PORT_TRUNK_NUM;
				}
				catch(Exception e)
				{ }

						if (StopIndex>=1) {
						   for (int i=0; i<Exist_PORT_TRUNK_NUM; i++) {
						       // Trunk rows start at port AllMegaPorts+AllGigaPorts = 104, so port
						       // 105 reads row 1.
						       draw3DBar(StartX+temp/2 +i * temp + 2+2-26, StopY - (int) (ScaleFactor * data1[ActivateTrunkPort[i]-AllMegaPorts-AllGigaPorts][0])
						       , StartX+temp/2 +i * temp + 2+6-20, StopY, 3, 3, new Color(40, 148, 255), Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+7-3, StopY - (int) (ScaleFactor * data2[ActivateTrunkPort[i]-AllMegaPorts-AllGigaPorts][0])
						       , StartX+temp/2 +i * temp + 2+11+3, StopY, 3, 3, Color.red, Color.yellow);
						       draw3DBar(StartX+temp/2 +i * temp + 2+12+20, StopY - (int) (ScaleFactor * data3[ActivateTrunkPort[i]-AllMegaPorts-AllGigaPorts][0])
						       , StartX+temp/2 +i * temp + 2+16+26, StopY, 3, 3, new Color(255, 153, 0), Color.yellow);
				    		   }
						}
						else break;
					}
					else
					{
						  // Nothing is drawn in the bar area when no port of the group is active.
						  MaxPacketNum = 0;     // No active ports to show in bar style
					}
		            	break;

                		// The Line style of applet graph
		            	default:
		                    	// 7.If more then two points,
		                    	// then draw a line between every point
		                      // Draw the vertical line in the graph(5 pixels)
					for(int k=1; k<=(StopX - StartX) / INTERVAL; k++)
		                     {
		                          offscreenGraphics.setColor(new Color(0, 130, 66));
		                          offscreenGraphics.drawLine(StartX + k * INTERVAL, StartY, StartX + k * INTERVAL, StopY - 1);
		                     }  // Draw dash line

		                  	// Find out the maximum rate of all time
		                  	MaxPacketNum = 0;
		                  	// The scale follows the largest value in the visible window only, so
		                  	// it shrinks as old peaks scroll out.
		                  	for (int x=StartIndex; x<StopIndex; x++)
		                  	{
		                        	MaxPacketNum = MaxPacketNum > data1[0][x] ? MaxPacketNum : data1[0][x];
		                        	MaxPacketNum = MaxPacketNum > data2[0][x] ? MaxPacketNum : data2[0][x];
		                        	MaxPacketNum = MaxPacketNum > data3[0][x] ? MaxPacketNum : data3[0][x];
		                  	}

		                  	if (MaxPacketNum >= 10)   MaxPacketNum = (int) Math.ceil(MaxPacketNum / 5.0) * 5;
		                  	if (MaxPacketNum < 10 && MaxPacketNum > 0)   MaxPacketNum = 10;
		                  	if (MaxPacketNum > 0)
		                  		ScaleFactor = (double) height / MaxPacketNum;   // The Y-Axis range is variable by the maxmum rate.
		                  	else
		                  		ScaleFactor = 0.9;
		                  	step = MaxPacketNum / 5;
		                  	offscreenGraphics.setColor(Color.black);

		                  	// Show Y-Axis Range
		                  	for (int k=0; k<=5; k++)
		                  	{                      // There are 6 range in Y-Axis.
		                        	String tempStr = String.valueOf(k * step);
		                        	offscreenGraphics.drawString(tempStr, StartX - theFontMetrics.stringWidth(tempStr) - 2, StopY - height / 5 * k + theFontMetrics.getHeight() / 2 - 7);
		                        		// Draw Y-Axis indication
		                        	if (tempStr.equals("0") && String.valueOf((k + 1) * step).equals("0"))
		                        	{
		                           		// With step 0 every label is "0"; stopping after the first
		                           		// one avoids stacking six zeros up the axis.
		                           		break;
		                        	}
		                  	}

		                  	// 8.Draw a point at currently point

                      if (StopIndex > 1)
                      {
                     // Draw multi line at every 5 pixels(interval)
                              int x=StartIndex+2;
                              // Segment number row joins sample x-1 to sample x across one
                              // INTERVAL of 5 pixels. The first segment starts at sample
                              // StartIndex+1.
                              int row=0;
			while(x<StopIndex)
                              {
		                        offscreenGraphics.setColor(new Color(40, 148, 255));
		                        offscreenGraphics.drawLine( StartX + row * INTERVAL
		                        ,StopY - (int) (ScaleFactor * data1[0][x - 1]),
		                        StartX + (row + 1) * INTERVAL,
		                              StopY - (int) (ScaleFactor * data1[0][x]));
		                    // Draw the blue line
		                        offscreenGraphics.setColor(Color.red);
		                        offscreenGraphics.drawLine( StartX + row * INTERVAL, StopY - (int) (ScaleFactor * data2[0][x - 1]),
		                        StartX + (row + 1) * INTERVAL
		                        ,StopY - (int) (ScaleFactor * data2[0][x]));
		                    // Draw the red line
		                        offscreenGraphics.setColor(new Color(255, 153, 0));
		                        offscreenGraphics.drawLine( StartX + row * INTERVAL,
		                        StopY - (int) (ScaleFactor * data3[0][x - 1])
		                        , StartX + (row + 1) * INTERVAL
		                        ,StopY - (int) (ScaleFactor * data3[0][x]));
		                    // Draw the orange line
				offscreenGraphics.setColor(Color.black);
		                        // At the normal 5 s rate one pixel is one second, since each
		                        // 5-pixel step is one sample. With tempWidth = (380-70-20)/4 = 72,
		                        // the labels read 0, 72, 144, 216 and 288, plus StartIndex*5 for
		                        // the seconds that have scrolled out.
		                        int tempWidth = (StopX - StartX - 20) / 4;
		                        for (int i=0; i<=4; i++) {
						String strTime;
		                           	strTime=String.valueOf(tempWidth * i+StartIndex*5);
		                           	offscreenGraphics.drawString(strTime, StartX + tempWidth * i, StopY + 10);
		                        }
		                  	x++;
					row++;
                   }
                }
                	break;
       		}

	}
	// Runs in every case, so during errors the previous frame is shown again.
	g.drawImage(offscreenImage, 0, 0, this);
    	}                       // Copy img to the screen

public void update(Graphics g) {
       // update() calls paint() directly and skips the default screen clear. The off-screen image
       // covers the whole applet, so clearing would only cause flicker.
       paint(g);
    }

/****************************************************************************
 * Fill the Bar graph by colour
 ****************************************************************************/
    private void draw3DBar(int startx, int starty, int stopx, int stopy, int dx, int dy, Color front, Color back) {

      // Only the front colour is filled: a rectangle from (startx, starty) down to (stopx, stopy).
      // A value of 0 gives zero height, so no bar is drawn.
      offscreenGraphics.setColor(front);
      offscreenGraphics.fillRect(startx , starty, (stopx - startx), (stopy - starty));

    }


/****************************************************************************
 * The method that get  etherdevice traffic data.
 ****************************************************************************/
	private int getEtherDeviceTrafficeLoad(int port, int[] result_value)
	{
		Socket client=null;
		int getIdx=0;
		try
		{
			// Request: opcode, two zero bytes, 4, then the port number
			byte[] header = new byte[8];
			header[0] = 0x05;
			header[1] = 0;
			header[2] = 0;
			header[3] = 4;
			header[4] = (byte) (port & 0xFF000000);
			header[5] = (byte)  (port & 0xFF0000);
			header[6] = (byte)  (port & 0xFF00);
			header[7] = (byte)  (port & 0xFF);

			//DataLength
			byte[] len = new byte[2];

			int end_port=0;
			// A group query returns one record per port of the group; a single-port query returns
			// one record.
			if (port==ShowMegaPorts)
				end_port = AllMegaPorts;
			else if(port==ShowGigaPorts)
				end_port = AllGigaPorts;
			else if (port==ShowTrunkPorts)
				end_port = AllTrunkPorts;
			else
				end_port = 1;

			System.out.println("end_port="+end_port);

			// The reply after the two status bytes is a two-byte length, then 36 bytes per port
			// (nine big-endian 32-bit counters), then a four-byte active-port mask. This buffer
			// holds the counters plus the mask: one port needs 4+36 = 40 bytes, the 100-port Mega
			// group 4+3600 = 3604.
			byte[] response = new byte[4+(end_port*9*4)];
			// v6Flag selects which of the two address fields the query connects to.
			if(!v6Flag){
				client = new Socket(Host, SEND_PORT);
			}
			else{
				client = new Socket(Host6, SEND_PORT);
			}
			// A silent device makes a read fail after 10 s with a timeout, which is an IOException
			// and so takes the error path below.
			client.setSoTimeout(10000);
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			out.write(header);
			out.flush();
			// read() gives -1 at end of stream. Any result other than 0 skips parsing and leaves
			// result_value and portactive as they were, without setting ErrorFlags.
			short op = (short) in.read();
			short result = (short) in.read();
			System.out.println("op="+op+" result="+result);

			if (result == 0x00) {
				int temp = in.readNBytes(len, 0, 2);
				// readNBytes blocks until the count is read or the stream ends. On an early end
				// the tail of the freshly allocated buffer stays zero.
				temp = in.readNBytes(response, 0, (end_port*9*4 +4));   // The answer may come in several TCP segments
				System.out.println("read byte="+temp+"response="+response);
			      System.out.println("end_point="+end_port);

				// Parse the response
				for (int i=0; i<end_port; i++)
				{
					// Each port's record starts 36 bytes after the previous one, so the third port
					// begins at byte 72.
					int accIdx = i*36; // 4 * 9   //getbyte idx
					// Each byte is masked with 0xff before shifting, so a negative byte value
					// cannot fill the upper bits with ones.
					int TxUnicastPackets =
					(((int) response[0+accIdx] & 0xff) << 24) |
					(((int) response[1+accIdx] & 0xff) << 16) |
					(((int) response[2+accIdx] & 0xff) << 8) |
					response[3+accIdx] & 0xff;
					int TxMulticastPackets =
					(((int) response[4+accIdx] & 0xff) << 24) |
					(((int) response[5+accIdx] & 0xff) << 16) |
					(((int) response[6+accIdx] & 0xff) << 8) |
					response[7+accIdx] & 0xff;
					int TxBroadcastPackets =
					(((int) response[8+accIdx] & 0xff) << 24) |
					(((int) response[9+accIdx] & 0xff) << 16) |
					(((int) response[10+accIdx] & 0xff) << 8) |
					response[11+accIdx] & 0xff;
					int RxUnicastPackets =
					(((int) response[12+accIdx] & 0xff) << 24) |
					(((int) response[13+accIdx] & 0xff) << 16) |
					(((int) response[14+accIdx] & 0xff) << 8) |
					response[15+accIdx] & 0xff;
					System.out.println("RxUnicastPackets="+RxUnicastPackets);
					int RxMulticastPackets =
					(((int) response[16+accIdx] & 0xff) << 24) |
					(((int) response[17+accIdx] & 0xff) << 16) |
					(((int) response[18+accIdx] & 0xff) << 8) |
					response[19+accIdx] & 0xff;
					int RxBroadcastPackets =
					(((int) response[20+accIdx] & 0xff) << 24) |
					(((int) response[21+accIdx] & 0xff) << 16) |
					(((int) response[22+accIdx] & 0xff) << 8) |
					response[23+accIdx] & 0xff;
					int RxErrorPackets =
					(((int) response[24+accIdx] & 0xff) << 24) |
					(((int) response[25+accIdx] & 0xff) << 16) |
					(((int) response[26+accIdx] & 0xff) << 8) |
					response[27+accIdx] & 0xff;
					int RxFrameTooLongPackets =
					(((int) response[28+accIdx] & 0xff) << 24) |
					(((int) response[29+accIdx] & 0xff) << 16) |
					(((int) response[30+accIdx] & 0xff) << 8) |
					response[31+accIdx] & 0xff;
					int TxErrorPackets =
					(((int) response[32+accIdx] & 0xff) << 24) |
					(((int) response[33+accIdx] & 0xff) << 16) |
					(((int) response[34+accIdx] & 0xff) << 8) |
					response[35+accIdx] & 0xff;
					// Points at the last counter byte of the current record. After the loop it is
					// 36*end_port-1, so the increment below lands on the mask right after the
					// counters (byte 36 for a single port).
					getIdx = 35+accIdx;

					// Slots are filled in a different order from the wire: 0-2 Tx
					// unicast/multicast/broadcast, 3-5 Rx unicast/multicast/broadcast, 6 Tx
					// errors, 7 Rx errors, 8 frames too long. The switches in run() index by this
					// slot order.
					result_value[0+ i*9] = TxUnicastPackets;
					result_value[1+ i*9] = TxMulticastPackets;
					result_value[2+ i*9] = TxBroadcastPackets;

					result_value[3+ i*9] = RxUnicastPackets;
					result_value[4+ i*9] = RxMulticastPackets;
					result_value[5+ i*9] = RxBroadcastPackets;

					result_value[6+ i*9] = TxErrorPackets;
					result_value[7+ i*9] = RxErrorPackets;
					result_value[8+ i*9] = RxFrameTooLongPackets;
				}

				getIdx+=1;
				portactive = (((int) response[getIdx] & 0xff) << 24) |
				(((int) response[getIdx+1] & 0xff) << 16) |
				(((int) response[getIdx+2] & 0xff) << 8) |
				response[getIdx+3] & 0xff;
				// The first good reply after errors clears the flag and restarts the graph, so the
				// error period is not drawn as data. This reset() runs on the graph thread.
				if(ErrorFlags) {
		   			ErrorFlags=false;
		   			reset();
		    		}
		}
		}
		catch(IOException ioe)
		{
			// While this flag is set, run() polls once a second and counts Graph_Retry_Time, and
			// paint() shows ErrorMsg on the third retry.
			ErrorFlags=true;
			System.out.println("getEtherDevice Traffic Loading error :" + ioe.toString());
		}

		// Runs on both the success and the error path, so every query closes its socket.
		try {
		if (client != null)	{
		  		client.close();
		} }
		catch(IOException ioe)
		{
		  		System.out.println("Close socker error!");
		}

		// Always 0; results are passed back through result_value and portactive.
		return 0;
	}
}
