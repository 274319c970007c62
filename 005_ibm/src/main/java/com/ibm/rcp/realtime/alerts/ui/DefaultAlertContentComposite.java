/*
 * Shows an alert's message in a read-only, wrapping StyledText, optionally with a checkbox strip
 * beneath it, over a background the composite paints itself. Painting goes through
 * drawTextRectangle on every paint event. It draws a vertical gradient into an offscreen image
 * sized to the client area, adds the alert's image in a rounded frame, and copies the buffer to
 * the screen. A one-pixel column of that buffer under the text widget becomes the widget's
 * background image, so the gradient shows behind the text. A FormLayout positions the text to
 * clear the framed image, and dispose listeners release the fonts, cursor, colors, buffer and
 * background slice this instance creates.
 */
package com.ibm.rcp.realtime.alerts.ui;

import com.ibm.collaboration.realtime.ui.alert.AlertOptions;
import com.ibm.collaboration.realtime.ui.util.CustomAccessibleEvent;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class DefaultAlertContentComposite extends Composite {

  /**
   * Preference qualifier and key used to look up a font face name for the message text.
   */
  private static final String rcpUiBundle = "com.ibm.rcp.ui"; //$NON-NLS-1$
  private static final String UI_FONT_FACE = "UI_FONT_FACE"; //$NON-NLS-1$

  // Logger
  private static final Logger logger =
    Logger.getLogger(DefaultAlertContentComposite.class.getName());

  // Widgets
  Text subjectBarText = null;
  Label subjectBarLabel;
  /**
   * Created in buildTextBox; the paint code reads its bounds to build the background slice, and
   * highlightKeyWords styles its text.
   */
  StyledText messageText;
  /**
   * Stays null unless buildToolBar runs, and buildTextBox reads it to choose the bottom attachment
   * of the message text.
   */
  SToolBar toolBar = null;

  AlertOptions alertData;

  /**
   * Set only by buildToolBar; buildTextBox uses it for the tab order, and disableToolbar and
   * closeAlert dispose it.
   */
  SToolBarManager manager;
  /**
   * Owned by this composite and released in the constructor's dispose listener; buildToolBar
   * applies it to the toolbar.
   */
  Font boldSystemFont;
  Cursor handCursor;

  DefaultAlertWindow alertWindow;

  /**
   * Non-null only when the alert options supply checkbox text, which also decides the tab list.
   */
  Button checkbox;
  /**
   * Holds the strip composite that wraps the checkbox, not this composite's SWT parent; the tab
   * list names this strip rather than the checkbox.
   */
  Composite parent;

  /**
   * Leaves the alert window null; setAlertWindow can supply it later.
   */
  public DefaultAlertContentComposite(AlertOptions alertData, Composite parent, int style) {
    this(alertData, null, parent, style);
  }

  /**
   * Per-instance colors made on the default device and disposed with the composite. The first is
   * the top of the background gradient, the checkbox strip background and the inner fill of the
   * image frame. The second is the bottom of the gradient, and the third is the foreground for
   * heading text.
   */
  Color GLOBAL_TOOLBAR_GRADIENT_FROM = new Color(null, 234, 237, 242);
  Color GLOBAL_TOOLBAR_SELECTED_FROM = new Color(null, 195, 204, 220);
  Color HEADING_FOREGROUND = new Color(null, 57, 87, 122);

  public DefaultAlertContentComposite(AlertOptions alertData2, DefaultAlertWindow alertWindow, Composite parent, int style) {
    // NO_BACKGROUND stops SWT from erasing the area before painting, which works here because
    // drawTextRectangle fills the whole client area itself.
    super(parent, style | SWT.NO_BACKGROUND);

    this.alertWindow = alertWindow;
    this.alertData = alertData2;

    //set the font to make the message bolder
    FontData fd = getDisplay().getSystemFont().getFontData()[0];
    fd.setStyle(SWT.BOLD);
    // The bold copy of the system font is a new Font owned by this composite, so it must be
    // disposed with it.
    boldSystemFont = new Font(getDisplay(), fd);
    handCursor = new Cursor(getDisplay(), SWT.CURSOR_HAND);

    //create overall layout of the composite
    FormLayout formLayout = new FormLayout();
    formLayout.marginHeight = 0;
    formLayout.marginWidth = 0;
    this.setLayout(formLayout);

    // Field initializers such as MARGIN, BORDER and the colors have already run by this point, and
    // buildTextBox needs both them and alertData.
    buildTextBox();
    this.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        if (boldSystemFont != null)
          boldSystemFont.dispose();

        if (handCursor != null)
          handCursor.dispose();

        // Each color is nulled after disposal so a second pass skips it, and the isDisposed check
        // avoids disposing twice.
        if (GLOBAL_TOOLBAR_GRADIENT_FROM != null && !GLOBAL_TOOLBAR_GRADIENT_FROM.isDisposed()) {
          GLOBAL_TOOLBAR_GRADIENT_FROM.dispose();
          GLOBAL_TOOLBAR_GRADIENT_FROM = null;
        }
        if (GLOBAL_TOOLBAR_SELECTED_FROM != null && !GLOBAL_TOOLBAR_SELECTED_FROM.isDisposed()) {
          GLOBAL_TOOLBAR_SELECTED_FROM.dispose();
          GLOBAL_TOOLBAR_SELECTED_FROM = null;
        }
        if (HEADING_FOREGROUND != null && !HEADING_FOREGROUND.isDisposed()) {
          HEADING_FOREGROUND.dispose();
          HEADING_FOREGROUND = null;
        }
      }
    });

    setupAccessible();
  }

  private void setupAccessible() {
    this.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(FocusEvent e) {

      }

      @Override
      public void focusGained(FocusEvent e) {
        // Raises a custom accessibility notification whenever the composite gains focus; losing
        // focus does nothing.
        notifyAccessibleEvent();

      }
    });
  }

  private void notifyAccessibleEvent() {
    CustomAccessibleEvent.notifyEvent(this, -839909668, -34812433);
  }

  /**
   * Lets a caller that used the three-argument constructor attach the window after construction.
   */
  protected void setAlertWindow(DefaultAlertWindow alertWindow) {
    this.alertWindow = alertWindow;
  }


  protected DefaultAlertWindow getAlertWindow() {
    return this.alertWindow;
  }

  /**
   * Builds the message text, its layout attachments, the optional checkbox strip, the paint and
   * dispose hooks and the tab order, in that sequence.
   */
  protected void buildTextBox() {
    FormData styledData = new FormData();
    messageText = new StyledText(this, SWT.READ_ONLY | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.WRAP);

    // Screen readers receive the full message text as both the control's value and its name.
    messageText.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
      @Override
      public void getValue(AccessibleControlEvent e) {
        e.result = messageText.getText();
      }
    });

    messageText.getAccessible().addAccessibleListener(new AccessibleAdapter() {
      @Override
      public void getName(AccessibleEvent e) {
        e.result = messageText.getText();
      }
    });

    // Runs only when the platform preference service exists. A non-empty face name replaces just
    // the name in the text's current font, so its size and style are kept.
    if (Platform.getPreferencesService() != null) {
    String fontFace = Platform.getPreferencesService().getString(rcpUiBundle, UI_FONT_FACE, null, null);
      if(fontFace != null && fontFace.length() > 0 ) {
        FontData currentFontData = messageText.getFont().getFontData()[0]; // use main font
        currentFontData.setName(fontFace);
        Font newFontMain = new Font(messageText.getDisplay(), currentFontData);
        messageText.setFont(newFontMain);

        // Disposes whatever font the text widget holds when it is disposed, which is the font
        // created just above.
        messageText.addDisposeListener	(new DisposeListener() {
          public void widgetDisposed(DisposeEvent event) {
            StyledText st = (StyledText)event.getSource();
            Font oldFont = st.getFont();
            oldFont.dispose();

          }
        });
      }
    }

    messageText.append(alertData.getMessage());

    FormData data = new FormData();

    // Left edge clears the framed image. For a 32-pixel-wide image the offset is 32 + 2*10 + 2*3 =
    // 58 pixels; with no image it is 10.
    if (alertData instanceof AlertOptions && alertData.getMessageImage() != null) {
      Image mesageImage = alertData.getMessageImage();
      int width = mesageImage.getBounds().width;

      data.left = new FormAttachment(0, width + MARGIN * 2 + BORDER * 2);
    }
    else {
      data.left = new FormAttachment(0, 10);
    }
    // Inset 10 pixels from the right edge and the top.
    data.right = new FormAttachment(100, -10);
    data.top = new FormAttachment(0, 10);

    // With checkbox text, a full-width strip is pinned to the bottom with 8-pixel side and 5-pixel
    // vertical padding. It gets a border in high contrast mode and the gradient-top color
    // otherwise.
    if ((alertData instanceof AlertOptions) && alertData.getCheckboxText() !=null) {
      parent = new Composite(this, Display.getDefault().getHighContrast() ? SWT.BORDER : SWT.NONE);
      FillLayout fillLayout1 = new FillLayout();
      fillLayout1.marginHeight = 5;
      fillLayout1.marginWidth = 8;
      parent.setLayout(fillLayout1);

      if (Display.getDefault().getHighContrast() == false)
        parent.setBackground(GLOBAL_TOOLBAR_GRADIENT_FROM);

      checkbox = new Button(parent, SWT.CHECK);
      checkbox.setText(alertData.getCheckboxText());
      // Copies the strip's background so the checkbox blends into it.
      checkbox.setBackground(checkbox.getParent().getBackground());

      checkbox.setSelection(alertData.getCheckboxSelection());

      final FormData data1 = new FormData();

      if (toolBar != null) {
        data.bottom = new FormAttachment(toolBar, -1);
      } else {
        data1.bottom = new FormAttachment(100, 0);
      }
      data1.left = new FormAttachment(0, 0);
      data1.right = new FormAttachment (100,0);
      parent.setLayoutData(data1);

      // The message text ends directly on top of the checkbox strip.
      data.bottom = new FormAttachment(parent, 0);
    }
    else  {
      // Without a checkbox, the text stops 10 pixels above the toolbar, or above the composite's
      // bottom when there is no toolbar.
      if (toolBar != null) {
        data.bottom = new FormAttachment(toolBar, -10);
      } else {
        data.bottom = new FormAttachment(100, -10);
      }
    }

    messageText.setLayoutData(data);
    // show the vertical scroll bar only when the text does not fit
    messageText.addListener(SWT.Resize, new Listener() {

      @Override
      public void handleEvent(Event event) {
        try {
          // Measures where the last and first characters sit. For a client height of 100 and a
          // line height of 15, an end at y=80 (80 <= 85) hides the bar, while y=90 shows it.
          Point lastLocation = messageText.getLocationAtOffset(messageText.getText().length());
          Point firstLocation = messageText.getLocationAtOffset(0);
          // A negative first-character y means the text is already scrolled, so the bar stays
          // visible. Any exception in this handler is swallowed and leaves the bar unchanged.
          if (lastLocation.y <= (messageText.getClientArea().height - messageText.getLineHeight())
              && firstLocation.y >= 0) {
            messageText.getVerticalBar().setVisible(false);

          } else {
            messageText.getVerticalBar().setVisible(true);
          }
        } catch (Throwable t) {
        }
      }

    });

    // Every paint repaints the whole background, buffer and image through drawTextRectangle.
    this.addPaintListener(new PaintListener() {

      @Override
      public void paintControl(PaintEvent e) {
        drawTextRectangle(e.gc, alertData.getMessage());
      }
    });

    // Releases the offscreen GC, buffer image and background slice, nulling each so they are not
    // disposed twice.
    this.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent event) {
        if (offscreenGc != null && !offscreenGc.isDisposed()) {
          offscreenGc.dispose();
          offscreenGc = null;
        }
        if (offimage != null && !offimage.isDisposed()) {
          offimage.dispose();
          offimage = null;
        }
        if (bgImage != null && !bgImage.isDisposed()) {
          bgImage.dispose();
          bgImage = null;
        }

      }
    });

    // Tab order runs message text, then checkbox strip, then toolbar control, with each part
    // included only if it was created.
    if (manager != null) {
      if (checkbox != null) {
        setTabList(new Control[] { messageText, parent, manager.getControl2() });
      } else {
        setTabList(new Control[] { messageText, manager.getControl2() });
      }
    } else {
      if (checkbox != null) {
        setTabList(new Control[] { messageText, parent });
      } else {
        setTabList(new Control[] { messageText });
      }
    }
  }

  private void buildSubjectBar() {

  }

  /**
   * Only ActionContributionItem entries of the options' toolbar manager are wrapped and added; any
   * other item kind is dropped.
   */
  private void buildToolBar() {
    manager = new SToolBarManager(SWT.FLAT);

    if (alertData instanceof AlertOptions && alertData.getToolBarManager() != null) {
      IContributionItem[] toolbarItems = alertData.getToolBarManager().getItems();

      for (int i = 0; i < toolbarItems.length; i++) {
        if (toolbarItems[i] instanceof ActionContributionItem) {

          ActionContributionItem actionItem = (ActionContributionItem)toolbarItems[i];

          // wrap the action
          SActionContributionItem newMenuItem = new SActionContributionItem(actionItem);

          manager.add(newMenuItem);
        }
      }
    }

    // The created control is pinned full-width to the bottom in the bold font and takes focus.
    toolBar = (SToolBar) manager.createControl2(this);
    toolBar.setFont(boldSystemFont);
    FormData toolBarLayoutData = new FormData();
    toolBarLayoutData.left = new FormAttachment(0, 0);
    toolBarLayoutData.right = new FormAttachment(100, 0);
    toolBarLayoutData.bottom = new FormAttachment(100 , 0);
    toolBar.setLayoutData(toolBarLayoutData);

    toolBar.setFocus();
  }

  /**
   * The isDisposed check stops the toolbar widget from being disposed twice; the manager is
   * disposed whenever it is non-null.
   */
  public void disableToolbar() {
    if (toolBar != null && !toolBar.isDisposed()) {
      toolBar.dispose();
    }

    if (manager != null)
      manager.dispose();
  }

  /**
   * Treats keywords as a regular expression, and an invalid pattern throws PatternSyntaxException.
   * A null value returns without change.
   */
  public void highlightKeyWords(String keywords) {
    if (keywords == null) return;

    String text = messageText.getText();

    // Matching ignores case, and ^ and $ match at each line of the message.
    final Pattern pattern = Pattern.compile(keywords, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    final Matcher matcher = pattern.matcher(text);

    int index = 0;
    List<Integer> matchList = new LinkedList<Integer>();

    //Check all occurrences
    while (matcher.find(index)) {
        // Get the matching string
        StyleRange range = new StyleRange(matcher.start(), matcher.end()-matcher.start(),
         getDisplay().getSystemColor(SWT.COLOR_RED), null, SWT.BOLD);
        messageText.setStyleRange(range);
        // Restarting one past the match start also finds overlapping matches, so "aa" in "aaa"
        // matches at 0 and at 1; the later range overrides the overlap.
        index = matcher.start() +1;
        // Matcher.find throws when the start index exceeds the text length, which can happen after
        // an empty match at the very end.
        if (index > messageText.getText().length())
          break;
    }
  }

  /**
   * Inset of the image frame from the top-left corner, also used in the text's left offset.
   */
  int MARGIN = 10;
  Rectangle senderRect = new Rectangle(0, 0, 0, 0);
  /**
   * Size of the current offscreen buffer; a client size that differs from it forces a new buffer.
   */
  Point offscreenImageSize = new Point (0, 0);
  Point size = new Point (0,0);
  GC offscreenGc;
  Image offimage;
  /**
   * Height of the last background slice built; starting at 0 makes the first paint build one.
   */
  private int bgImageHeight = 0;
  /**
   * Draws the background and image into the offscreen buffer when one exists, otherwise straight
   * onto the paint GC, then copies the buffer to the screen.
   */
  protected void drawTextRectangle(GC gc, String message) {

    final GC newGC = gc;
    Rectangle r = getClientArea();

    size = new Point(r.width, r.height);
    GC tmpGC = newGC;

    try {
      // Example: a resize from 300x120 to 300x150 disposes the old buffer and its GC and creates a
      // 300x150 pair.
      if (offscreenImageSize.x != size.x || offscreenImageSize.y != size.y) {
        if (offimage != null) {
          offimage.dispose();
          offimage = null;
        }

        if (offscreenGc != null) {
          offscreenGc.dispose();
          offscreenGc = null;
        }
        // Builds a 32-bit direct-palette image for the buffer.
        PaletteData paletteData = new PaletteData(0xFF00, 0xFF0000, 0xFF000000);
        ImageData imageData = new ImageData(size.x, size.y, 32, paletteData);
        imageData.type = SWT.IMAGE_BMP;
        offimage = new Image(null, imageData);
        offscreenGc =  new GC(offimage, Window.getDefaultOrientation());

        offscreenImageSize.x = size.x;
        offscreenImageSize.y = size.y;
      }

    } finally {
      // Inside finally, so this runs even if buffer creation threw. When a buffer exists it
      // inherits the paint GC's colors, is cleared, and all later drawing goes to it.
      if (offscreenGc != null) {
        offscreenGc.setForeground(tmpGC.getForeground());
        offscreenGc.setBackground(tmpGC.getBackground());
        offscreenGc.fillRectangle(0, 0, size.x, size.y);
        tmpGC = offscreenGc;
      }

     }
    // fillGradientRectangle with vertical true blends from the foreground color at the top to the
    // background color at the bottom. High contrast mode uses the plain widget background instead.
    if (Display.getDefault().getHighContrast() == false) {
      tmpGC.setForeground(GLOBAL_TOOLBAR_GRADIENT_FROM);
      tmpGC.setBackground(GLOBAL_TOOLBAR_SELECTED_FROM);
      tmpGC.fillGradientRectangle(r.x, r.y, r.width, r.height, true);
    }
    else {
        tmpGC.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        tmpGC.fillRectangle(r.x, r.y, r.width, r.height);
    }

    // The slice is taken after the background is drawn but before the image, so it holds only the
    // gradient under the text widget.
    if (messageText != null){
      Rectangle bounds = messageText.getBounds();
      // Rebuilt only when the text height changes. Width stays 1 because the widget tiles its
      // background image across its width.
      if (bgImageHeight != bounds.height){
	      try {
	    	  // Math.max keeps the image at least 1 pixel tall, since SWT rejects zero-sized
	    	  // images.
	    	  Image newBgImage = new Image(getDisplay(), 1, Math.max(1,bounds.height));
	    	  GC newGc = new GC(newBgImage);
	    	  // Copies the buffer column at the text's position. A null buffer makes this throw
	    	  // IllegalArgumentException, which is caught below.
	    	  newGc.drawImage(offimage, bounds.x, bounds.y, 1, Math.max(1,bounds.height), 0, 0, 1, Math.max(1,bounds.height));
	    	  newGc.dispose();

	    	  // Set new bgImage and dispose of old one
	    	  if (bgImage != null) {
	    		  bgImage.dispose();
	    	  }
	    	  messageText.setBackgroundImage(newBgImage);
	    	  // Obtain reference for later disposal
	    	  bgImage = newBgImage;
	    	  // Updated only on success, so a failed build is retried on the next paint.
	    	  bgImageHeight = bounds.height;
	      } catch (IllegalArgumentException ex) {
	    	  // Ignore any errors while building the background image
	      }
      }
    }

    // Drawn after the background so the frame sits on top of the gradient.
    drawImage(tmpGC, r);

    tmpGC.setForeground(HEADING_FOREGROUND);
    String senderName = null;
    int x, y;
    x = y = 0;
    x = MARGIN;
    y = 0;
    if (messageText == null && senderName != null) {
      tmpGC.drawText(senderName, x + getImageMargin(), y + MARGIN, true);
      Point sndrExtent = tmpGC.textExtent(senderName);
      senderRect = new Rectangle(x + getImageMargin(), y + MARGIN, sndrExtent.x, sndrExtent.y);
      y = sndrExtent.y;
    }

    // Copies the whole buffer to the screen in one call; without a buffer everything was already
    // drawn on screen.
    if (tmpGC == offscreenGc) {
      // draw offscreen buffer to screen
      newGC.drawImage(offimage, 0, 0);
    }
  }

  /**
   * Owned here; replaced images are disposed in drawTextRectangle and the last one in the dispose
   * listener.
   */
  private Image bgImage = null;

  /**
   * Thickness of the white frame around the message image.
   */
  int BORDER = 3;
  /**
   * Draws the white rounded square, fills its inside with the gradient-top color, then scales the
   * whole image into that square.
   */
  private void drawImage(GC tmpGC, Rectangle r) {
    if (alertData instanceof AlertOptions && alertData.getMessageImage() != null) {
      Image mesageImage = alertData.getMessageImage();
      int width = mesageImage.getBounds().width;
      // Caps the drawn size at 37 pixels.
      if (width > 37) width = 37;

      tmpGC.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
      // Example: a 64x48 image gives a 43x43 frame at (10,10) and a 37x37 image area at (13,13);
      // the height reuses the width, so non-square images are stretched.
      tmpGC.fillRoundRectangle(r.x+MARGIN,r.y+MARGIN,width + 2*BORDER, width + 2*BORDER, 6,6);

      tmpGC.setBackground(GLOBAL_TOOLBAR_GRADIENT_FROM);
      tmpGC.fillRectangle(r.x+MARGIN+BORDER, r.y+MARGIN+BORDER,width, width);

      if (mesageImage != null) {
        tmpGC.drawImage(mesageImage, 0, 0, mesageImage.getBounds().width, mesageImage.getBounds().height,
            r.x+MARGIN+BORDER, r.y+MARGIN+BORDER, width, width);
      }
    }
  }

  /**
   * Horizontal space the framed image takes, e.g. 32 + 6 + 10 = 48 for a 32-pixel image, or 0 with
   * no image.
   */
  private int getImageMargin() {
    if (alertData.getMessageImage() != null ) {
      Image mesageImage = alertData.getMessageImage();
      int width = mesageImage.getBounds().width;
      if (width > 37) width = 37;
      return width + BORDER*2 + MARGIN;
    }
    return 0;
  }

  private boolean highlightWord(String word) {
    final String regex = null;
    if (regex == null) return false;

    final Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    final Matcher matcher = pattern.matcher(word);
    return matcher.matches();
  }

  /**
   * Word-wraps message into the rectangle by drawing one space-terminated word at a time.
   */
  private void drawMessage(GC tmpGC, Rectangle r, String message) {

    if (message == null ) return;

    // StringTokenizer treats every character of the separator as a delimiter, so a two-character
    // separator splits on either one, and empty lines produce no tokens.
    StringTokenizer st0 = new StringTokenizer(message,System.getProperty("line.separator")); //$NON-NLS-1$
    StringBuffer messageBuffer = new StringBuffer();
    int x, y;
    x = r.x;
    y = r.y;

    String currentToken = null;
    while (st0.hasMoreTokens()) {
      String substrings = st0.nextToken();
      //process each word
      StringTokenizer st1 = new StringTokenizer(substrings,   " "); //$NON-NLS-1$

      while (st1.hasMoreTokens()) {
        String currentWord = new String(st1.nextToken()+" "); //$NON-NLS-1$
        currentToken = currentWord;
        if (highlightWord(" "+currentWord)) { //$NON-NLS-1$
          tmpGC.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
        } else {
          tmpGC.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
        }
        // A word fits when its right edge stays under the width minus 30. With width 200, a word
        // of extent 30 at x=150 ends at 180, which is not under 170, so it wraps.
        if ((tmpGC.textExtent(currentWord)).x + x < (r.width - 30)) {
          tmpGC.drawString(currentWord, x, y, true);
          x += ((tmpGC.textExtent(currentWord)).x);
          messageBuffer.append((currentWord));
          messageBuffer.append(" "); //$NON-NLS-1$
          continue;
        } else {
          // Wrapping moves down by the word's height and stops drawing once y reaches the
          // rectangle's height.
          y += ((tmpGC.textExtent(currentWord)).y);
          if (y >= r.height) {
            return;
          }

          x = r.x;

          tmpGC.drawString(currentWord, x, y, true);
          x += ((tmpGC.textExtent(currentWord)).x);
          messageBuffer = new StringBuffer();
          messageBuffer.append((currentWord));
        }
      }
      // Each source line starts at the left edge, one line height below the last word drawn.
      x = r.x;

      if (currentToken != null) {
        y += ((tmpGC.textExtent(currentToken)).y);
      }
    }
  }

  /**
   * Disposing the shell disposes this composite too, so its dispose listeners run before the
   * toolbar manager is released.
   */
  void closeAlert() {
    this.getShell().dispose();
    if (manager != null)
      manager.dispose();
  }
}
