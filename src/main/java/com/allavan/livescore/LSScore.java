/*
 * Swing component that owns the score model and draws it: one page of systems, the parts that give
 * each system its staves, floating text boxes and the current conductor time. The constructor
 * builds a single five-line treble part, lays out the page, opens the OSC listener on the given
 * port, and starts a thread running LSConductor with this score. initNotation rebuilds all systems
 * and staves from the parts on every resize or clear command, discarding notes. paintComponent
 * draws the page, the clock, the red conductor bar and the text boxes, reading state that the OSC
 * thread changes.
 */
package com.allavan.livescore;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class LSScore extends JComponent implements ComponentListener {

    private Font font = new Font("Helvetica", Font.PLAIN, 32);
    protected Font _textFont = new Font("Helvetica", Font.PLAIN, 14);

	protected ResourceBundle resbundle;


	protected AboutBox aboutBox;
	
    protected PrefPane prefs;

	protected Action newAction;
	protected Action openAction;
	protected Action closeAction;
	protected Action saveAction;
	protected Action saveAsAction;
	protected Action undoAction;
	protected Action cutAction;
	protected Action copyAction;
	protected Action pasteAction;
	protected Action clearAction;
	protected Action selectAllAction;

    protected LSPage _page; 
    protected LSOscController _oscController;
    protected int _port;
    protected Thread _conductorThread;
    /**
     * Conductor time in seconds; written through setTime from other threads and read during
     * painting.
     */
    protected double _time;
    protected ArrayList<LSTextBox> _textBoxes;
    /**
     * Off-screen image sized to the component, recreated by initNotation and drawn into by
     * paintPageImage.
     */
    protected BufferedImage _pageImage;
    protected ArrayList<LSPart> _parts;

	public LSScore(int port) 
	{
		super();
		
		_port = port;
		_parts = new ArrayList<LSPart>();
		addComponentListener(this);
		// With this single part, each system gets one staff unless addPart is called again.
		addPart(new LSPart(5, LSClef.TREBLE));

		setSize(800, 600);
		setLocation(200, 100);
		setVisible(true);

		_page = new LSPage();
		
		initNotation(this.getSize());

        // If the port cannot be opened, the listener stays null and the score still shows, just
        // without remote commands.
        try {
			_oscController = new LSOscController(this, _port);
		} catch (Exception e) {
			System.out.println("couldn't start OSC listener.");
		}
        
        _time = 0.0;
        _textBoxes = new ArrayList<LSTextBox>();
                
        _conductorThread = new Thread(new LSConductor(this));
        _conductorThread.start();

        // The page title shows this machine's local address, where senders direct their messages.
        try {
        	_page.setTitle("Address: " + InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
        	_page.setTitle("LiveScore: Unknown Host");
        }
	}
	
	/**
	 * Synchronized like setTime, so a time update waits while the page is rebuilt.
	 */
	public synchronized void initNotation(Dimension d) {
		float topMargin = 24;
		float spacePerPart = 16.0f;
		float extraSpaceBetweenSystems = 4.0f;
		
		// Creates the page if none exists yet, so a call that arrives before the constructor
		// assigns one still works.
		if (_page == null) {
			_page = new LSPage();
		}
		
		_page.clear();
		
		_page.setSpace(5);

		_page.setPageSize(d);
		
		_page.setLeftMargin(30);
		_page.setRightMargin(30);
		
		float spacePerSystem = spacePerPart * _parts.size() + extraSpaceBetweenSystems;
		// One part gives 16 + 4 = 20 spaces per system, 100 pixels at space 5. A 600-pixel height
		// fits (600 - 24) / 100 = 5 systems, and there is never fewer than one.
		int systems = Math.max(1, (int)((d.height - topMargin) / (spacePerSystem * _page.getSpace())));

		LSSystem lastSystem = null;

		for (int idx = 0 ; idx < systems ; idx++) {
			LSSystem system = _page.newSystem(topMargin + idx * spacePerSystem);
			if (lastSystem != null) 
			{
				lastSystem.setNextSystem(system);
			}
			
			int staffIdx = 0;
			Iterator iter = _parts.iterator();
			while (iter.hasNext()) 
			{
				LSPart aPart = (LSPart) iter.next();
				
				// Staves are 16 spaces apart, so at space 5 the second part sits 80 pixels below
				// the first.
				LSStaff staff = new LSStaff(new LSClef(aPart.getClef()), spacePerPart * staffIdx);
				staff.setLines(aPart.getLines());

				system.addStaff(staff);

				staffIdx++;
			}
			
			lastSystem = system;
		}
		
		// Links the last system back to the first, closing the systems into a ring that matches
		// the wrap in LSPage.getPositionForTime.
		lastSystem.setNextSystem(_page.getSystems().get(0));
		
		_pageImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);

		repaint();
	}

	/**
	 * Fills the off-screen image with white and draws the page into it with anti-aliasing;
	 * initNotation must have created the image first.
	 */
	public void paintPageImage() {
        Graphics2D g2 = _pageImage.createGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, this.getSize().width, this.getSize().height);
        	          
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(Color.black);
		_page.paint(g2);

		g2.dispose();
	}
	
    /**
     * Drawing order puts the page first, then the clock and the red conductor bar above it, then
     * the text boxes on top.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g; //for anti-aliasing 

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(Color.black);
		_page.paint(g);
		drawTime(g);

		g.setColor(Color.red);
		drawConductorBar(g);
   		
		for (LSTextBox box: _textBoxes) {
			box.paint(g);
		}
	}
	
	public void drawConductorBar(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		float space = _page.getSpace();
		float ext = 7.0f * space;
		
		// No bar is drawn until the conductor time passes zero.
		if (_time > 0)  {
			LSPosition position = _page.getPositionForTime(_time);
			LSPosition extraPosition = _page.getAdditionalConductorPositionForPosition(position);

			float topYpos = _page.getSystems().get(position.getSystemIndex()).getTopStaff().getYpos();
			float bottomYpos = _page.getSystems().get(position.getSystemIndex()).getBottomStaff().getYpos();  

			g2.setStroke(new BasicStroke(space * 0.14f));
			// The bar reaches seven spaces above the top staff and below the bottom staff, 35
			// pixels each at space 5.
			g2.draw(new Line2D.Float(position.getX(), topYpos - ext, position.getX(), bottomYpos + ext));  

			// Near a boundary, a second bar marks the same time at the edge of the neighbouring
			// system.
			if (extraPosition != null) 
			{
				topYpos = _page.getSystems().get(extraPosition.getSystemIndex()).getTopStaff().getYpos();
				bottomYpos = _page.getSystems().get(extraPosition.getSystemIndex()).getBottomStaff().getYpos();  			

				g2.setStroke(new BasicStroke(space * 0.14f));
				g2.draw(new Line2D.Float(extraPosition.getX(), topYpos - ext, extraPosition.getX(), bottomYpos + ext));  			
			}
		}
   	}

	public void drawTime(Graphics g) {
		// 125.7 s gives minutes 2 and seconds 5, shown as 2:05; 42 s shows as :42 because zero
		// minutes are omitted.
		int minutes = (int)(_time / 60);
		int seconds = (int)_time - (minutes * 60);
		StringBuffer display = new StringBuffer();
		
		if (minutes > 0) {
			display.append(minutes);
		}

		display.append(":");
		if (seconds < 10) {
			display.append("0");
		}
		display.append(seconds);

		g.setFont(new Font("Helvetica", Font.PLAIN, 14));
		g.setColor(Color.black);
				
		// Drawn 60 pixels in from the right edge, with the baseline at 40.
		g.drawString(display.toString(), getWidth() - 60, 40);
	}
	
    /**
     * Every resize rebuilds the page for the new size, dropping all notes.
     */
    public void componentResized(ComponentEvent evt) {
        Component c = (Component)evt.getSource();
        Dimension newSize = c.getSize();
        
        initNotation(newSize);
        	        	
        repaint();
    }

    public void componentHidden(ComponentEvent evt) {}
    public void componentMoved(ComponentEvent evt) {}
    public void componentShown(ComponentEvent evt) {}

    
    public LSPage getPage() {
        return _page;
    }
    
    
    public void setPage(LSPage page) {
        _page = page;
    }

    
    public ArrayList<LSPart> getParts() {
        return _parts;
    }
    
    public void addPart(LSPart part) {
        _parts.add(part);
    }

    public double getTime() {
        return _time;
    }
    
    public synchronized void setTime(double time) {
        _time = time;
    }

	public Font getTextFont() {
		return _textFont;
	}
	
	public void setTextFont(Font textFont) {
		_textFont = textFont;
	}
	
	public ArrayList<LSTextBox> getTextBoxes() {
		return _textBoxes;
	}
	
	public void addTextBox(LSTextBox aTextBox) {
		_textBoxes.add(aTextBox);
	}

	/**
	 * Replaces the list instead of clearing it, so a paint iterating the old list is not
	 * disturbed.
	 */
	public void clearTextBoxes() {
		_textBoxes = new ArrayList<LSTextBox>();
	}
	
	public static void main(String[] args) {
		// Default port 57110; a first argument replaces it, and a non-numeric argument throws
		// NumberFormatException.
		int port = 57110;
				
		if (args.length > 0){
			port = new Integer(args[0]);
		}
		
		JPanel panel = new JPanel(new BorderLayout());
		final LSScore score = new LSScore(port);
		score.setPreferredSize(new Dimension(800, 600));
		
		panel.add(score, BorderLayout.CENTER);
		
		JFrame frame = new JFrame("LiveScore");
		frame.getContentPane().add(panel);

		JMenu menu = new JMenu("LiveScore");
		menu.add("About").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent newEvent) {
				// The about box and the preferences pane are created on first use and reused
				// afterwards.
				if (score.aboutBox == null) {
					score.aboutBox = new AboutBox();
				}
				score.aboutBox.setVisible(true);
			}
		});
		menu.add("Preferences").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent newEvent) {
				if (score.prefs == null) {
					score.prefs = new PrefPane();
				}
				score.prefs.setVisible(true);
			}
		});
		frame.setJMenuBar(new JMenuBar());
		frame.getJMenuBar().add(menu);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		
		frame.setVisible(true);	
	}
}
