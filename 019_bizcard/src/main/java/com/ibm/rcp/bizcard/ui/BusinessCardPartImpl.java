/*
 * Builds and refreshes a business-card widget for one person: an optional row of hyperlinks on
 * top, a one-pixel separator, and a body with a photo box beside a column of text labels. init
 * builds the nested composites once and fills the labels from the content's key/value data, while
 * updateContent later adds any new links and overwrites only the fields present in the new data. A
 * photo URI starts a background job that opens the image stream and passes it to a UI job, which
 * builds the image, scales it to fit the photo box and closes the stream. Each font made for a
 * label is disposed together with the card. Registered listeners hear of closing before the widget
 * is disposed, and theme colors are skipped whenever the display is in high-contrast mode.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.Messages;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardPart;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.Utilities;
import com.ibm.rcp.swt.swidgets.SComposite;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is an implementation of BusinessCardPart.
 */
public class BusinessCardPartImpl extends BusinessCardPart {

    /**
     * Pixel height used both for the link row's height hint and for the vertical separators
     * between links, applied only outside high-contrast mode.
     */
    private static final int HEIGHT_TOOLBAR = 21;

    /**
     * Photo box size; scaledImage shrinks larger pictures so that neither side exceeds these
     * bounds.
     */
    private static final int PHOTO_HEIGHT = 65;

    private static final int PHOTO_WIDTH = 65;

    /**
     * The theme colors are resolved once, when the class is loaded, so the workbench must already
     * be running at that point.
     */
    private static final Color COLOR_BACKGROUND = PlatformUI.getWorkbench().getThemeManager()
        .getCurrentTheme().getColorRegistry().get("COLOR_BACKGROUND"); //$NON-NLS-1$

    private static final Color COLOR_BORDER = PlatformUI.getWorkbench().getThemeManager()
        .getCurrentTheme().getColorRegistry().get("COLOR_BORDER"); //$NON-NLS-1$

    private static final Color COLOR_LINK = PlatformUI.getWorkbench().getThemeManager()
        .getCurrentTheme().getColorRegistry().get("COLOR_LINK"); //$NON-NLS-1$

    private BusinessCardConfig config;

    /**
     * Body composite, two columns with no margins; fillCardArea places its content inside it, so
     * it must exist before that call.
     */
    private Composite bCardArea;

    private Label close;

    /**
     * Held so that a menu set before the labels exist can still be attached to the name label when
     * fillCardArea creates it.
     */
    private Menu actionMenu = null;

    /**
     * Link text mapped to its link; a text that is already a key is skipped, so repeated updates
     * never add the same link twice.
     */
    private HashMap links = new HashMap();

    private SComposite linksArea;
    private Label photo;
    private Label labelName;
    private Label labelTitle;
    private Label labelAddr;
    private Label labelBuilding;
    private Label labelTel;
    private Label labelEmail;
    private Label labelStatus;

    /**
     * Synchronized list of card listeners; dispose iterates over a snapshot array rather than over
     * the list itself.
     */
    private List listeners = Collections.synchronizedList(new ArrayList());


    protected BusinessCardPartImpl(final Composite parent, final int style) {
        super(parent, style);
    }

    /**
     * Builds the whole widget tree, so it is expected to run once on the UI thread, because it
     * uses Display.getCurrent().
     */
    @Override
	public void init(IBCPersonId personId, final IBusinessCardContent content,
        final BusinessCardConfig config) {
        // Kept so that updateContent can check later whether the link area exists before adding
        // links to it.
        this.config = config;
        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridLayout mainLayout = new GridLayout();
        mainLayout.marginWidth = 0;
        mainLayout.marginTop = 0;
        mainLayout.marginRight = 0;
        mainLayout.marginLeft = 0;
        mainLayout.marginHeight = 0;
        mainLayout.marginBottom = 0;
        mainLayout.verticalSpacing = 0;
        mainLayout.horizontalSpacing = 0;
        setLayout(mainLayout);

        // The border composite gets the border color and 1-pixel margins on every side, so the
        // uncovered edge shows as a 1-pixel frame around its children.
        Composite border = new Composite(this, SWT.NONE);
        if (!Display.getCurrent().getHighContrast()) {
            border.setBackground(COLOR_BORDER);
        }
        GridLayout bcardLayout = new GridLayout();
        bcardLayout.marginHeight = 0;
        bcardLayout.marginWidth = 0;
        bcardLayout.marginBottom = 1;
        bcardLayout.marginTop = 1;
        bcardLayout.marginRight = 1;
        bcardLayout.marginLeft = 1;
        bcardLayout.verticalSpacing = 0;
        bcardLayout.horizontalSpacing = 0;
        border.setLayout(bcardLayout);
        GridData gData = new GridData(GridData.FILL_BOTH);
        border.setLayoutData(gData);

        // Children of the single-column border layout stack in creation order: link row, then
        // separator, then card body; without the link area only the body is added.
        if (config.isLinkAreaEnabled()) {
            SComposite linkArea = new SComposite(border, SWT.NONE);
            if (!border.getDisplay().getHighContrast()) {
                Activator.style(linkArea, "BusinessCardLinkArea"); //$NON-NLS-1$
                linkArea.redraw();
                linkArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
            }
            gData = new GridData(GridData.FILL_HORIZONTAL);
            linkArea.setLayoutData(gData);
            // Two columns: the link row takes the first and stretches horizontally, and the narrow
            // styled composite created after it takes the second.
            GridLayout linkAreaLayout = new GridLayout(2, false);
            linkAreaLayout.marginWidth = 0;
            linkAreaLayout.marginTop = 0;
            linkAreaLayout.marginLeft = 0;
            linkAreaLayout.marginHeight = 0;
            linkAreaLayout.marginBottom = 0;
            linkAreaLayout.marginRight = 0;
            linkAreaLayout.verticalSpacing = 0;
            linkAreaLayout.horizontalSpacing = 0;
            linkArea.setLayout(linkAreaLayout);
            // Must run before the second column is added, so that the link row lands in the first
            // grid cell.
            createToolBarTop(content, linkArea);
            SComposite linkAreaLine = new SComposite(linkArea, SWT.NONE);
            if (!linkArea.getDisplay().getHighContrast()) {
                Activator.style(linkAreaLine, "BusinessCardLinkArea"); //$NON-NLS-1$
                linkAreaLine.redraw();
                linkAreaLine.setBackgroundMode(SWT.INHERIT_DEFAULT);
            }
            gData = new GridData(GridData.FILL_VERTICAL);
            linkAreaLine.setLayoutData(gData);
            GridLayout linkAreaLineLayout = new GridLayout();
            linkAreaLineLayout.verticalSpacing = 0;
            linkAreaLineLayout.horizontalSpacing = 0;
            linkAreaLineLayout.marginWidth = 0;
            linkAreaLineLayout.marginLeft = 0;
            linkAreaLineLayout.marginHeight = 0;
            linkAreaLineLayout.marginBottom = 0;
            linkAreaLineLayout.marginRight = 2;
            linkAreaLineLayout.marginTop = 3;
            linkAreaLine.setLayout(linkAreaLineLayout);

            gData = new GridData();
            gData.horizontalAlignment = SWT.END;
            gData.verticalAlignment = SWT.CENTER;
            if (close != null) {
                close.setLayoutData(gData);
            }
            addSeparator(border);
        }
        createBCardArea(content, border);
    }

    /**
     * Adds a full-width composite with a 1-pixel height hint, which shows as a horizontal rule in
     * the border color.
     */
    private void addSeparator(final Composite parent) {
        Composite line = new Composite(parent, SWT.NONE);
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        gData.heightHint = 1;
        line.setLayoutData(gData);
        if (!Display.getCurrent().getHighContrast()) {
            line.setBackground(COLOR_BORDER);
            line.setForeground(COLOR_BORDER);
        }
    }

    private void createBCardArea(final IBusinessCardContent content, final Composite parent) {
        bCardArea = new Composite(parent, SWT.NONE);
        GridData gData = new GridData(GridData.FILL_BOTH);
        bCardArea.setLayoutData(gData);
        if (!Display.getCurrent().getHighContrast()) {
            bCardArea.setBackground(COLOR_BACKGROUND);
        }
        // Two columns with zero margins and spacing; the spacing inside the card comes from the
        // inner composite built by fillCardArea.
        GridLayout bCardAreaLayout = new GridLayout(2, false);
        bCardAreaLayout.marginWidth = 0;
        bCardAreaLayout.marginTop = 0;
        bCardAreaLayout.marginRight = 0;
        bCardAreaLayout.marginLeft = 0;
        bCardAreaLayout.marginHeight = 0;
        bCardAreaLayout.marginBottom = 0;
        bCardAreaLayout.verticalSpacing = 0;
        bCardAreaLayout.horizontalSpacing = 0;
        bCardArea.setLayout(bCardAreaLayout);
        // bCardArea is assigned above, before this call, because fillCardArea parents its
        // composite on it.
        fillCardArea(content);
    }

    /**
     * Creates the link row that addLinkItems fills; linksArea must be set here before links are
     * added, and later updates keep adding to the same composite.
     */
    private void createToolBarTop(final IBusinessCardContent content, final Composite parent) {
        linksArea = new SComposite(parent, SWT.NONE);
        if (!parent.getDisplay().getHighContrast()) {
            Activator.style(linksArea, "BusinessCardLinkArea"); //$NON-NLS-1$
            linksArea.redraw();
            linksArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
        }
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        // In high contrast no fixed height is given, so the row takes the natural size of its
        // links.
        if (!Display.getCurrent().getHighContrast()) {
            gData.heightHint = HEIGHT_TOOLBAR;
        }
        linksArea.setLayoutData(gData);

        RowLayout linkLayout = new RowLayout();
        linkLayout.marginTop = 0;
        linkLayout.marginHeight = 0;
        linkLayout.marginBottom = 0;
        linkLayout.marginLeft = 4;
        linkLayout.marginRight = 4;
        // No wrapping: every link stays on one line, and the row widens as needed.
        linkLayout.wrap = false;
        linksArea.setLayout(linkLayout);
        addLinkItems(content);
    }

    /**
     * Null content or a null link array adds nothing; a link whose text is null is skipped, since
     * its text is the map key.
     */
    private void addLinkItems(final IBusinessCardContent content) {
        if (content == null) {
            return;
        }

        IBusinessCardLink[] bcLinks = content.getLinks();
        if (bcLinks != null) {
            for (int i = 0; i < bcLinks.length; i++) {
                IBusinessCardLink action = bcLinks[i];
                String key = action.getText();
                if (key != null && !links.containsKey(key)) {
                    links.put(key, action);
                    addLink(linksArea, action);
                    // A separator follows each newly added link unless that link is the last
                    // element of the array, so for links A, B, C the row reads A | B | C.
                    if (i < bcLinks.length - 1) {
                        addLinksSeparator(linksArea);
                    }
                }
            }
        }
    }

    /**
     * Builds one hyperlink from the link's image, text and tooltip, setting each only when it is
     * non-null; activating it opens the link's URL.
     */
    private void addLink(final Composite parent, final IBusinessCardLink action) {
        ImageHyperlink link = new ImageHyperlink(parent, SWT.NONE);
        if (!Display.getCurrent().getHighContrast()) {
            link.setForeground(COLOR_LINK);
        }
        Image linkImage = action.getImage();
        if (linkImage != null) {
            link.setImage(linkImage);
        }
        if (action.getText() != null) {
            link.setText(action.getText());
        }
        if (action.getToolTipText() != null) {
            link.setToolTipText(action.getToolTipText());
        }

        link.addHyperlinkListener(new IHyperlinkListener() {
			@Override
			public void linkEntered(final HyperlinkEvent e) {}

			@Override
			public void linkExited(final HyperlinkEvent e) {}

			// The URL is read from the link when the hyperlink is activated, not when it is
			// created.
			@Override
			public void linkActivated(final HyperlinkEvent e) {
                Utilities.openUrl(action.getUrl());
			}
        });
    }

    /**
     * A 1-pixel-wide composite acts as a vertical bar between links; in high contrast it gets
     * neither a fixed height nor a color.
     */
    private void addLinksSeparator(final Composite parent) {
        Composite line = new Composite(parent, SWT.NONE);
        RowData rData = new RowData();
        rData.width = 1;
        if (!Display.getCurrent().getHighContrast()) {
            rData.height = HEIGHT_TOOLBAR;
        }
        line.setLayoutData(rData);
        if (!Display.getCurrent().getHighContrast()) {
            line.setBackground(COLOR_BORDER);
            line.setForeground(COLOR_BORDER);
        }
    }

    /**
     * Reads nine keys from the data; with null content or null data every field stays null and the
     * labels are created empty, with only the default photo shown.
     */
    private void fillCardArea(final IBusinessCardContent content) {
        Object name = null;
        Object photoUri = null;
        Object title = null;
        Object locality = null;
        Object tel = null;
        Object email = null;
        Object building = null;
        Object floor = null;
        Object ctryName = null;
        if (content != null) {
            final IBCData data = content.getContent();
            if (data != null) {
                name = data.get("name"); //$NON-NLS-1$
                photoUri = data.get("photoUri"); //$NON-NLS-1$
                title = data.get("title"); //$NON-NLS-1$
                locality = data.get("locality"); //$NON-NLS-1$
                tel = data.get("tel"); //$NON-NLS-1$
                email = data.get("email"); //$NON-NLS-1$
                building = data.get("officeBuilding"); //$NON-NLS-1$
                floor = data.get("floor"); //$NON-NLS-1$
                ctryName = data.get("countryName"); //$NON-NLS-1$
            }
        }

        // Inner two-column grid: the fixed-size photo box goes in the left cell and the stretching
        // text column goes in the right.
        final Composite compo = new Composite(bCardArea, SWT.NONE);
        compo.setBackground(bCardArea.getBackground());
        final GridLayout gLayout = new GridLayout(2, false);
        compo.setLayout(gLayout);
        GridData gData = new GridData(GridData.FILL_BOTH);
        compo.setLayoutData(gData);

        final Composite photoConstraint = new Composite(compo, SWT.BORDER);
        photoConstraint.setBackground(compo.getBackground());
        gData = new GridData();
        gData.heightHint = PHOTO_HEIGHT;
        gData.widthHint = PHOTO_WIDTH;
        gData.horizontalAlignment = GridData.BEGINNING;
        gData.verticalAlignment = GridData.BEGINNING;
        photoConstraint.setLayoutData(gData);
        final GridLayout gLayoutPhotoConst = new GridLayout();
        gLayoutPhotoConst.marginWidth = 0;
        gLayoutPhotoConst.marginTop = 0;
        gLayoutPhotoConst.marginRight = 0;
        gLayoutPhotoConst.marginLeft = 0;
        gLayoutPhotoConst.marginHeight = 0;
        gLayoutPhotoConst.marginBottom = 0;
        gLayoutPhotoConst.verticalSpacing = 0;
        gLayoutPhotoConst.horizontalSpacing = 0;
        photoConstraint.setLayout(gLayoutPhotoConst);
        photo = new Label(photoConstraint, SWT.NONE);
        photo.setBackground(photoConstraint.getBackground());
        gData = new GridData();
        gData.heightHint = PHOTO_HEIGHT;
        gData.widthHint = PHOTO_WIDTH;
        gData.horizontalAlignment = SWT.CENTER;
        gData.verticalAlignment = SWT.CENTER;
        photo.setLayoutData(gData);
        // The placeholder image shows at once; when a photo URI is present, loadPhoto swaps it in
        // later and asynchronously.
        photo.setImage(Activator.getImage("icons/DummyPhoto.bmp")); //$NON-NLS-1$
        if (photoUri != null) {
            loadPhoto(photoUri.toString());
        }

        final Composite textConstraint = new Composite(compo, SWT.NONE);
        textConstraint.setBackground(compo.getBackground());
        gData = new GridData(GridData.FILL_BOTH);
        textConstraint.setLayoutData(gData);
        final GridLayout gLayoutCConst = new GridLayout();
        gLayoutCConst.marginWidth = 0;
        gLayoutCConst.marginTop = 0;
        gLayoutCConst.marginRight = 0;
        gLayoutCConst.marginLeft = 0;
        gLayoutCConst.marginHeight = 0;
        gLayoutCConst.marginBottom = 0;
        gLayoutCConst.verticalSpacing = 2;
        gLayoutCConst.horizontalSpacing = 2;
        textConstraint.setLayout(gLayoutCConst);
        textConstraint.setBackground(compo.getBackground());
        // Labels stack in a single column in this order: status, name, title, location, office,
        // phone, email; the status label gets no text here.
        labelStatus = new Label(textConstraint, SWT.WRAP);
        labelStatus.setBackground(textConstraint.getBackground());
        labelStatus.setFont(getFont(SWT.BOLD));
        labelName = new Label(textConstraint, SWT.WRAP);
        labelName.setBackground(textConstraint.getBackground());
        labelName.setFont(getFont(SWT.BOLD));
        // Applies a menu that setMenu may have stored before the name label existed.
        if (actionMenu != null) {
            labelName.setMenu(actionMenu);
        }
        if (name != null) {
            labelName.setText(name.toString());
        }
        labelTitle = new Label(textConstraint, SWT.WRAP);
        labelTitle.setBackground(textConstraint.getBackground());
        labelTitle.setFont(getFont(SWT.NORMAL, 9));
        if (title != null) {
            labelTitle.setText(title.toString());
        }

        // Missing values become empty strings, so the cases below only test for emptiness.
        final String localityStr = locality == null ? "" : locality.toString();//$NON-NLS-1$
        final String ctryNameStr = ctryName == null ? "" : ctryName.toString();//$NON-NLS-1$
        String location = null;
        // Both present go through the localized pattern; one alone is shown bare, so locality
        // "Paris" with no country shows "Paris"; neither leaves the label empty.
        if (!localityStr.equals("") && !ctryNameStr.equals("")) { //$NON-NLS-1$//$NON-NLS-2$
            location = NLS.bind(Messages.str_local_country, localityStr, ctryNameStr);
        } else if (!localityStr.equals("")) { //$NON-NLS-1$
            location = localityStr;
        } else if (!ctryNameStr.equals("")) { //$NON-NLS-1$
            location = ctryNameStr;
        }
        labelAddr = new Label(textConstraint, SWT.NONE);
        labelAddr.setBackground(textConstraint.getBackground());
        labelAddr.setFont(getFont(SWT.NORMAL, 9));
        if (location != null) {
            labelAddr.setText(location);
        }

        final String buildingStr = building == null ? "" : building.toString(); //$NON-NLS-1$
        final String floorStr = floor == null ? "" : floor.toString();//$NON-NLS-1$
        String officeInfo = null;
        // Building and floor choose among three localized patterns: both, building only, or floor
        // only; if both are empty the label stays blank.
        if (!buildingStr.equals("") && !floorStr.equals("")) { //$NON-NLS-1$//$NON-NLS-2$
            officeInfo = NLS.bind(Messages.str_building_floor, buildingStr, floorStr);
        } else if (!buildingStr.equals("")) { //$NON-NLS-1$
            officeInfo = NLS.bind(Messages.str_building, buildingStr);
        } else if (!floorStr.equals("")) { //$NON-NLS-1$
            officeInfo = NLS.bind(Messages.str_floor, floorStr);
        }
        labelBuilding = new Label(textConstraint, SWT.NONE);
        labelBuilding.setBackground(textConstraint.getBackground());
        labelBuilding.setFont(getFont(SWT.NORMAL, 9));
        if (officeInfo != null) {
            labelBuilding.setText(officeInfo);
        }

        labelTel = new Label(textConstraint, SWT.NONE);
        labelTel.setBackground(textConstraint.getBackground());
        labelTel.setFont(getFont(SWT.NORMAL, 9));
        // Both phone and email are cast to String here, so any other value type fails with a
        // ClassCastException, unlike updateBody, which calls toString.
        if (tel != null) {
            labelTel.setText((String) tel);
        }

        labelEmail = new Label(textConstraint, SWT.NONE);
        labelEmail.setBackground(textConstraint.getBackground());
        labelEmail.setFont(getFont(SWT.NORMAL, 9));
        if (email != null) {
            labelEmail.setText((String) email);
        }
    }

    /**
     * Opening the URL stream happens in a background Job, off the UI thread; building the image
     * and setting it on the label happen in a UIJob, because SWT widgets need the UI thread.
     */
    private void loadPhoto(final String photoUri) {
        new Job(Messages.str_download_photo) {
			@Override
            protected IStatus run(final IProgressMonitor monitor) {
                try {
                    // A malformed URI or an I/O failure lands in the catch below and is logged,
                    // and the placeholder photo stays.
                    URI uri = new URI(photoUri);
                    if (uri != null) {
                        final InputStream stream = uri.toURL().openStream();
                        if (stream != null) {
                            UIJob job = new UIJob(Messages.str_display_photo) {
								@Override
                                public IStatus runInUIThread(final IProgressMonitor mon) {
                                    // The stream is read here and then closed; a close failure is
                                    // logged and the scaled image is kept.
                                    Image image = new Image(Display.getCurrent(), stream);
                                    photo.setImage(scaledImage(image));
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        Activator.getLogger().log(Level.SEVERE,
                                            "err.load.image", e); //$NON-NLS-1$
                                    }
                                    return Status.OK_STATUS;
                                }
                            };
                            job.schedule();
                        }
                    }
                } catch (Exception e) {
                    Activator.getLogger().log(Level.SEVERE, "err.load.image", e); //$NON-NLS-1$
                }
                // The job reports OK even after a failure, which is logged rather than shown
                // through the job status.
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    /**
     * Each call creates a new Font from default FontData with only the style set, plus the height
     * in the overload below. The font is disposed with the card.
     */
    private Font getFont(final int fontStyle) {
        FontData fd = new FontData();
        fd.setStyle(fontStyle);
        final Font font = new Font(Display.getCurrent(), fd);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(final DisposeEvent e) {
                font.dispose();
            }
        });
        return font;
    }

    /**
     * Same as the one-argument form, but also sets the font height in points; the labels use 9.
     */
    private Font getFont(final int fontStyle, final int size) {
        FontData fd = new FontData();
        fd.setStyle(fontStyle);
        fd.setHeight(size);
        final Font font = new Font(Display.getCurrent(), fd);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(final DisposeEvent e) {
                font.dispose();
            }
        });
        return font;
    }

    /**
     * Scales the image down to fit the photo box while keeping its aspect ratio, using the larger
     * of the two size ratios. Example: 130x65 gives ratios 2 and 1, so scale 0.5 yields 65x32.
     * Images that already fit are returned unchanged, and null gives null.
     */
    private Image scaledImage(final Image img) {
        Image ret = null;
        if (img != null) {
            Rectangle r = img.getBounds();
            if (r.width > PHOTO_WIDTH || r.height > PHOTO_HEIGHT) {
                double ratioW = r.width / (double) PHOTO_WIDTH;
                double ratioH = r.height / (double) PHOTO_HEIGHT;
                double ratio = ratioW > ratioH ? ratioW : ratioH;

                double scale = 1 / ratio;

                // Truncating casts keep both sides within the box; a very thin image may drop to a
                // 0-pixel side.
                int w = (int) (scale * r.width);
                int h = (int) (scale * r.height);
                ImageData data = img.getImageData();
                ImageData imgData = data.scaledTo(w, h);
                ret = new Image(Display.getCurrent(), imgData);
            } else {
                ret = img;
            }
        }

        return ret;
    }

    /**
     * Merges new content into an existing card and does nothing once the card is disposed or when
     * the content is null.
     */
    @Override
	public void updateContent(final IBusinessCardContent content) {
        if (isDisposed() || content == null) {
            return;
        }

        if (config.isLinkAreaEnabled()) {
            // Only link texts not seen before are added, since the links map keeps every earlier
            // key.
            addLinkItems(content);
        }
        updateBody(content.getContent());

        // The new text may change the preferred size, so the card is resized to it and relaid out
        // before it is redrawn.
        setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
        pack();
        redraw();
    }

    /**
     * Overwrites only fields whose value is non-null, so a key absent from the new data keeps the
     * earlier text; each photo URI starts a new download.
     */
    private void updateBody(final IBCData data) {
        if (data == null) {
            return;
        }
        Object name = data.get("name");//$NON-NLS-1$
        Object photoUri = data.get("photoUri");//$NON-NLS-1$
        Object title = data.get("title");//$NON-NLS-1$
        Object locality = data.get("locality");//$NON-NLS-1$
        Object tel = data.get("tel");//$NON-NLS-1$
        Object email = data.get("email");//$NON-NLS-1$
        Object building = data.get("officeBuilding");//$NON-NLS-1$
        Object floor = data.get("floor");//$NON-NLS-1$
        Object ctryName = data.get("countryName");//$NON-NLS-1$

        if (photoUri != null) {
            loadPhoto(photoUri.toString());
        }
        if (name != null) {
            labelName.setText(name.toString());
        }
        if (title != null) {
            labelTitle.setText(title.toString());
        }

        final String localityStr = locality == null ? "" : locality.toString();//$NON-NLS-1$
        final String ctryNameStr = ctryName == null ? "" : ctryName.toString();//$NON-NLS-1$
        String location = null;
        // Here locality and country are joined with a plain comma, not the localized pattern that
        // fillCardArea uses: "Paris" and "France" give "Paris,France".
        if (!localityStr.equals("") && !ctryNameStr.equals("")) { //$NON-NLS-1$//$NON-NLS-2$
            StringBuilder sb = new StringBuilder();
            sb.append(localityStr).append(",").append(ctryNameStr); //$NON-NLS-1$
            location = sb.toString();
        } else if (!localityStr.equals("")) { //$NON-NLS-1$
            location = localityStr;
        } else if (!ctryNameStr.equals("")) { //$NON-NLS-1$
            location = ctryNameStr;
        }
        if (location != null) {
            labelAddr.setText(location);
        }

        final String buildingStr = building == null ? "" : building.toString(); //$NON-NLS-1$
        final String floorStr = floor == null ? "" : floor.toString();//$NON-NLS-1$
        String officeInfo = null;
        if (!buildingStr.equals("") && !floorStr.equals("")) { //$NON-NLS-1$//$NON-NLS-2$
            officeInfo = NLS.bind(Messages.str_building_floor, buildingStr, floorStr);
        } else if (!buildingStr.equals("")) { //$NON-NLS-1$
            officeInfo = NLS.bind(Messages.str_building, buildingStr);
        } else if (!floorStr.equals("")) { //$NON-NLS-1$
            officeInfo = NLS.bind(Messages.str_floor, floorStr);
        }
        if (officeInfo != null) {
            labelBuilding.setText(officeInfo);
        }
        if (tel != null) {
            labelTel.setText(tel.toString());
        }
        if (email != null) {
            labelEmail.setText(email.toString());
        }
    }

    /**
     * Stores the menu for labels created later and attaches it now if the name label already
     * exists.
     */
    @Override
	public void setMenu(final Menu menu) {
        actionMenu = menu;
        if (labelName != null) {
            labelName.setMenu(actionMenu);
        }
    }

    /**
     * Always reports the menu as closed.
     */
    @Override
	public boolean isMenuOpen() {
    	return false;
    }

    @Override
	public void setClosable() {
        // do nothing
    }

    /**
     * The menu is positioned relative to the name label, which is null until init has built the
     * card.
     */
    @Override
	public Control getMenuLocation() {
        return labelName;
    }

    @Override
    public void dispose() {
        // Listeners are copied to an array first so that one removing itself in onClose does not
        // disturb the loop; all are notified before the widgets are disposed.
        BusinessCardEvent event = new BusinessCardEvent();
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            IBusinessCardListener listener = (IBusinessCardListener) current[i];
            listener.onClose(event);
        }

        super.dispose();
    }

    @Override
    public void addBusinessCardListener(final IBusinessCardListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once on close.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeBusinessCardListener(final IBusinessCardListener listener) {
        // Null is ignored; removing a listener that was never added has no effect.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}
