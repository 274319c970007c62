/*
 * Renders a MIME body as plain text, writing into a byte segment sized to the body's raw text.
 * Bodies with subparts are walked recursively: multipart/alternative renders one preferred
 * subpart, and any other multipart renders all subparts in order, each child renderer writing into
 * the parent's buffer after what came before. Leaf parts of primary type text, message or
 * multipart are scanned byte by byte: tags, comments and style blocks are stripped, entities are
 * decoded, text with invisible colors is dropped, and collected link and image URLs are appended.
 * Other leaf parts become a name plus two checksums. getBodyText runs this once and caches the
 * result, including a null failure.
 */
package com.ibm.spamguru.mime.rendering;

import com.ibm.spamguru.mime.MIMEMessageBody;
import com.ibm.spamguru.mime.MIMEMessageException;
import com.ibm.spamguru.mime.MIMEMessagePart;
import com.ibm.spamguru.mime.MIMEUtil;
import com.ibm.spamguru.mime.htmlColorAttribute;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardRenderer implements RendererInterface {

	private static final char[] END_COMMENT_TAG = "-->".toCharArray();
	private static final char[] COMMENT_TAG = "!--".toCharArray();
	private static final char[] HREF = "href".toCharArray();
	private static final char[] SRC = "src".toCharArray();
	private static final char[] BGCOLOR = "bgcolor".toCharArray();
	private static final char[] TEXT = "text".toCharArray();
	private static final char[] COLOR = "color".toCharArray();
	private static final char[] IMG = "img".toCharArray();
	private static final char[] BODY = "body".toCharArray();
	private static final char[] FONT = "font".toCharArray();
	private static final char[] MARQUEE = "marquee".toCharArray();
	private static final char[] _FONT = "/font".toCharArray();
	private static final char[] STYLE = "style".toCharArray();
	private static final char[] _STYLE = "/style".toCharArray();
	private static final char[] _MARQUEE = "/marquee".toCharArray();
	private static final char[] HTML = "html".toCharArray();
	private static final char[] _HTML = "/html".toCharArray();
	private static Logger log = Logger.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");
	public static final String className = "com.ibm.spamguru.mime.StandardRenderer";
	protected static final String BLOB8 = "cksum8://";
	protected static final String BLOB64 = "cksum64://";
	/**
	 * Image src values seen in the current simple part; getRenderedSimplePart replaces this with a
	 * new set each time it runs.
	 */
	private HashSet hsImages;
	/**
	 * Link href values seen in the current simple part; getRenderedSimplePart replaces this set on
	 * each run as well.
	 */
	private HashSet hsHyperlinks;
	/**
	 * Output buffer; rendered bytes are written from its position 0, and it is resized to the
	 * rendered length once rendering ends.
	 */
	private ByteArraySegment text;
	private MIMEMessageBody body;
	/**
	 * Set after the first getBodyText call, so later calls return the cached text, or the cached
	 * null, without rendering again.
	 */
	private boolean isTextParsed;

	public StandardRenderer(MIMEMessageBody body) {
		this.body = body;
	}

	@Override
	public MIMEMessageBody getRenderedBody() {
		// Wraps the rendered text in a new body attached to the same parent part; returns null
		// when getBodyText cached a failure.
		try {
			this.text = getBodyText();
			if (this.text == null)
				return null;
			return new MIMEMessageBody(this.body.getParentPart(), this.text, false);
		} catch (MIMEMessageException e) {
			log.log(Level.SEVERE, "", e);
		}
		return null;
	}

	public ByteArraySegment getBodyText() {
		if (this.isTextParsed == false) {
			// Every write below is bounds-checked against this segment, so output never grows past
			// the raw body length; resize then trims it to what was written.
			this.text = new ByteArraySegment(new byte[this.body.getBodyText().length()]);
			try {
				// Renders from position 0 with tag handling switched on.
				int length = getRenderedBody(0, true);
				this.text.resize(length);
				assert (this.text.getCharAt(this.text.length() - 1) != '\r');
			} catch (ByteArraySegmentInvalidException e) {
				// A failure leaves text null, and that null is cached as the result.
				this.text = null;
			} catch (MIMEMessageException e) {
				this.text = null;
			}
		}

		this.isTextParsed = true;
		return this.text;
	}

	/**
	 * Appends this renderer's output to a parent buffer at destPos and returns the position after
	 * it. Renderers made for subparts start with text null, so they take the else branch. A
	 * segment is made from the parent buffer and destPos, rendering fills it from its own position
	 * 0, and the parent advances by the rendered length.
	 */
	private int getRenderedBody(ByteArraySegment buffer, int destPos, boolean checkPositions) throws ByteArraySegmentInvalidException, MIMEMessageException {
		if (this.text != null) {
			buffer.copyInto(destPos, this.text);
			destPos += this.text.length();
		} else {
			this.text = new ByteArraySegment(buffer, destPos);
			int length = getRenderedBody(0, checkPositions);
			this.text.resize(length);
			assert (this.text.getCharAt(this.text.length() - 1) != '\r');
			destPos += length;
		}
		return destPos;
	}

	private int getRenderedBody(int bp, boolean checkPositions) throws ByteArraySegmentInvalidException, MIMEMessageException {
		assert (this.text != null);
		MIMEMessagePart MIMEObjectlist;
		// A body without subparts is a leaf: text, message and multipart leaves are scanned as
		// text, and anything else as binary.
		if (this.body.getSubParts() == null) {
			if ((this.body.getParentPart().getContentPrimaryType().equals("text") || this.body.getParentPart().getContentPrimaryType().equals("message") || this.body.getParentPart().getContentPrimaryType()
					.equals("multipart"))) {
				bp = getRenderedSimplePart(bp, checkPositions);
			} else {
				bp = getRenderedBinaryPart(bp);
			}

		} else if (this.body.getParentPart().getContentSubType().equals("alternative")) {
			// For multipart/alternative only one subpart is rendered. The preference order is
			// html, plain, message/rfc822, nested multipart, then image, and the loop keeps the
			// first subpart of each kind.
			MIMEObjectlist = null;
			MIMEMessagePart MIMEObjectPlain = null;
			MIMEMessagePart MIMEObjectOrig = null;
			MIMEMessagePart MIMEObjectMulti = null;
			MIMEMessagePart MIMEObjectImage = null;
			for (MIMEMessagePart MIMEObject : (List<MIMEMessagePart>) this.body.getSubParts()) {
				String type = MIMEObject.getFirstHeader("content-type");
				// A subpart with no content-type header counts as plain text.
				if (type == null) {
					if (MIMEObjectPlain == null)
						MIMEObjectPlain = MIMEObject;
				} else {
					type = type.toLowerCase();
					// indexOf on the lowercased header ignores any parameters after the type; if a
					// header contains several types, the first kind tested wins.
					if ((MIMEObjectlist == null) && (type.indexOf("text/html") >= 0))
						MIMEObjectlist = MIMEObject;
					else if ((MIMEObjectPlain == null) && (type.indexOf("text/plain") >= 0))
						MIMEObjectPlain = MIMEObject;
					else if ((MIMEObjectOrig == null) && (type.indexOf("message/rfc822") >= 0))
						MIMEObjectOrig = MIMEObject;
					else if ((MIMEObjectMulti == null) && (type.indexOf("multipart/") >= 0))
						MIMEObjectMulti = MIMEObject;
					else if ((MIMEObjectImage == null) && (type.indexOf("image/") >= 0)) {
						MIMEObjectImage = MIMEObject;
					}
				}
			}
			if (MIMEObjectlist != null) {
				StandardRenderer renderer = new StandardRenderer(MIMEObjectlist.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			} else if (MIMEObjectPlain != null) {
				StandardRenderer renderer = new StandardRenderer(MIMEObjectPlain.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			} else if (MIMEObjectOrig != null) {
				StandardRenderer renderer = new StandardRenderer(MIMEObjectOrig.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			} else if (MIMEObjectMulti != null) {
				StandardRenderer renderer = new StandardRenderer(MIMEObjectMulti.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			} else if (MIMEObjectImage != null) {
				StandardRenderer renderer = new StandardRenderer(MIMEObjectImage.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			} else {
				// Nothing is written in this case, and bp is returned unchanged.
				log.warning("multipart/alternative with no preferred mime types [" + this.body.getParentPart().getMessageTrackerID().toString() + "].");
			}
		} else {
			// Any other multipart renders all subparts in order, each appended after the previous
			// one.
			for (MIMEMessagePart MIMEObject : (List<MIMEMessagePart>) this.body.getSubParts()) {
				StandardRenderer renderer = new StandardRenderer(MIMEObject.getMessageBody());
				bp = renderer.getRenderedBody(this.text, bp, checkPositions);
			}
		}
		return bp;
	}

	private int getRenderedBinaryPart(int bp) throws ByteArraySegmentInvalidException {
		String type = this.body.getParentPart().getFirstHeader("content-type").toLowerCase();
		if (type != null) {
			// The name comes from the lowercased header, so it is written in lowercase.
			String filename = getAttributeValue("name", type);
			if (filename != null) {
				if (bp + filename.getBytes().length < this.text.length()) {
					bp = this.text.copyInto(bp, filename);
					if (bp + 1 < this.text.length()) {
						this.text.setCharAt(bp++, ' ');
					}
				}
			}
		}
		// Example, using the 8 bytes this check reserves: with a 100-byte segment and bp 80, 80 +
		// 9 + 8 = 97 < 100, so the short digest and a space fit and bp becomes 98. Then 98 + 10 +
		// 64 is too large, so the long digest is left out.
		if (bp + "cksum8://".length() + 8 < this.text.length()) {
			byte shortDigest[] = this.body.getBodyText().checksum(8);
			int result = this.text.copyInto(bp, "cksum8://");
			bp = this.text.copyInto(result, shortDigest);
			if (bp + 1 < this.text.length()) {
				this.text.setCharAt(bp++, ' ');
			}

			if (bp + "cksum64://".length() + 64 < this.text.length()) {
				byte longDigest[] = this.body.getBodyText().checksum(64);
				result = this.text.copyInto(bp, "cksum64://");
				bp = this.text.copyInto(result, longDigest);
				if (bp + 2 < this.text.length()) {
					this.text.setCharAt(bp++, '\r');
					this.text.setCharAt(bp++, '\n');
				}
			}
		}
		return bp;
	}

	/**
	 * Copies the decoded body into text, with lvpos as the output position and pos as the input
	 * position. Each input byte is first written at lvpos, and lvpos only moves on when the byte
	 * is kept and visible, so dropped bytes are overwritten later. A tag, comment or entity is
	 * removed by moving lvpos back to where it began. Returns the output position after the
	 * trailing URL list.
	 */
	private int getRenderedSimplePart(int bp, boolean checkPositions) throws ByteArraySegmentInvalidException {
		// Without a string content-type the type keeps this placeholder, which never matches
		// text/html, so the <html> rule is off.
		String mtype = "bogus";
		Object o = this.body.getParentPart().getFirstHeader("content-type");
		if (o != null )
			 if(o instanceof String)
				mtype = (String) o;
		this.hsHyperlinks = new HashSet();
		this.hsImages = new HashSet();
		// istext only gates the <html> rule below; tags are stripped in any simple part when
		// checkPositions is set.
		boolean istext = mtype.toLowerCase().indexOf("text/html") >= 0;
		int lvpos = bp;
		int pos = bp;
		int startTag = -1;
		int startEnt = -1;
		int startComment = -1;
		int startStr = -1;
		int attrEnd = -1;
		int startStyle = -1;
		boolean doubleQuote = true;
		boolean afterSeparator = false;
		// ttype is the kind of the open tag: 1 a tag starting with 'a', 2 img, 3 body, 4 font, 5
		// marquee, 6 comment, 7 style, -1 a '<' followed by a space, 0 any other. wtype is the
		// attribute being read: 1 href, 2 src, 3 bgcolor, 4 text or color.
		int wtype = 0;
		int ttype = 0;
		// White colors come from bgcolor and black ones from text and color attributes. whiteColor
		// and blackColor hold the body tag's values, the tag ones hold those now in force, and
		// visible says whether tag black shows on tag white.
		htmlColorAttribute whiteColor = htmlColorAttribute.htmlWhiteColor;
		htmlColorAttribute blackColor = htmlColorAttribute.htmlBlackColor;
		htmlColorAttribute tagWhiteColor = htmlColorAttribute.htmlWhiteColor;
		htmlColorAttribute tagBlackColor = htmlColorAttribute.htmlBlackColor;
		// Attribute values beyond 1000 bytes and entity text beyond 10 bytes are cut off.
		byte tagval[] = new byte[1000];
		byte entval[] = new byte[10];
		int len = -1;
		int entLen = -1;
		int entVal = 0;
		boolean keepTag = false;
		boolean sawEqual = false;
		boolean isNumeric = false;
		boolean visible = true;
		boolean sawHTML = false;
		int newpos = 1;
		// Input is the decoded text from this body's StandardDecoder renderer.
		ByteArraySegment tbuffer = this.body.getRenderer(StandardDecoder.class).getBodyText();
		while (pos < tbuffer.length()) {
			// set when the current character must not advance the output position
			boolean skip = false;
			this.text.setByteAt(lvpos, tbuffer.getByteAt(pos));

			// inside an entity reference: collect it and replace it by its byte value
			if (startEnt != -1) {
				// Digits accumulate into entVal, and the first non-digit ends the entity. Example:
				// for &#65; the '&' opens it and newpos skips '#'. Then '6' and '5' give 65, and
				// at ';' the byte mapped from 65 is written where '&' was.
				if (isNumeric) {
					if ((pos > startEnt + 1) && (Character.isDigit(tbuffer.getCharAt(pos)))) {
						if (entLen < 10) {
							entval[(entLen++)] = tbuffer.getByteAt(pos);
							if (isNumeric)
								entVal = entVal * 10 + MIMEUtil.getHexValue(tbuffer.getByteAt(pos));
						}
					} else {
						byte replv = MIMEUtil.getByteRepresentationByValue(entVal);
						// A value with no byte mapping drops the whole entity.
						if (replv == -1) {
							lvpos = startEnt;
							skip = true;
						} else {
							this.text.setByteAt(startEnt, replv);
							lvpos = startEnt;
						}
						startEnt = -1;
						isNumeric = false;
						if (tbuffer.getCharAt(pos) != ';') {
							// the byte that ended the entity is handled again on the next pass
							if ((!skip) && (visible))
								lvpos++;
							continue;
						}
					}
				} else {
					// Named entities are checked after each byte, so the first prefix isStringEnt
					// accepts is replaced. The entity is abandoned, leaving its bytes as written,
					// at another '&' or once more than five bytes are collected.
					if (entLen < 10) {
						if (isNumeric)
							entVal = entVal * 10 + MIMEUtil.getHexValue(tbuffer.getByteAt(pos));
						entval[(entLen++)] = tbuffer.getByteAt(pos);
					}
					String entName = new String(entval, 0, entLen);
					if (MIMEUtil.isStringEnt(entName)) {
						byte replv = MIMEUtil.getStringRepresentation(entName);
						if (replv == -1) {
							lvpos = startEnt;
							skip = true;
						} else {
							this.text.setByteAt(startEnt, replv);
							lvpos = startEnt;
						}
						// A ';' right after the name is skipped with a two-byte step.
						if ((pos + 1 < tbuffer.length()) && (tbuffer.getCharAt(pos + 1) == ';')) {
							newpos = 2;
						}
						startEnt = -1;
					} else if ((tbuffer.getCharAt(pos) == '&') || (entLen > 5)) {
						startEnt = -1;
					}
				}
			}
			if (checkPositions) {
				// end of an HTML comment: drop everything written since it started
				if ((startComment != -1) && (tbuffer.matches(pos, END_COMMENT_TAG))) {
					lvpos = startComment;
					skip = true;
					startComment = -1;
					newpos = 3;
					ttype = 0;
					startTag = -1;
				}
				if ((ttype == 6) && (tbuffer.getCharAt(pos) == '>')) {
					lvpos = startTag;
					skip = true;
					ttype = 0;
					startTag = -1;
				} else if (startTag != -1) {
					// A quote opens a string only right after a space or '='; inside that string
					// '>' does not end the tag.
					if ((startStr == -1) && (afterSeparator) && ((tbuffer.getCharAt(pos) == '"') || (tbuffer.getCharAt(pos) == '\''))) {
						startStr = lvpos;
						doubleQuote = tbuffer.getCharAt(pos) == '"';
					} else if ((startStr != -1) && (((doubleQuote) && (tbuffer.getCharAt(pos) == '"')) || ((!doubleQuote) && (tbuffer.getCharAt(pos) == '\'')))) {
						startStr = -1;
					} else if ((startStr == -1) && (tbuffer.getCharAt(pos) == '>')) {
						// A tag's output is dropped by rewinding to its '<'. For ttype -1 the
						// bytes stay, so a lone '<' followed by a space is kept as text.
						if (ttype != -1) {
							lvpos = startTag;
							skip = true;
							startTag = -1;
						} else {
							startTag = -1;
						}
					}
					// Computed from the current byte and read while handling the next one.
					afterSeparator = (tbuffer.getCharAt(pos) == ' ') || (tbuffer.getCharAt(pos) == '=');

					// collect the value of a recognised attribute
					if (wtype != 0) {
						// Spaces are allowed before '=', but any other byte past the name's end
						// cancels the attribute, so a longer name such as textx is not read as
						// text.
						if (!sawEqual) {
							if (tbuffer.getCharAt(pos) == '=')
								sawEqual = true;
							else if ((pos > attrEnd) && (!afterSeparator)) {
								wtype = 0;
							}
						} else if ((len < 0) && (tbuffer.getCharAt(pos) != ' ')) {
							// The first non-space byte after '=' starts the value. A quote opens a
							// quoted value, which ends at its closing quote; otherwise the value
							// ends at a space or '>'.
							if (startStr != -1) {
								len = 0;
								keepTag = true;
							} else {
								len = 0;
								keepTag = false;
							}
						}
						if (len >= 0) {
							if (keepTag) {
								if (startStr == -1) {
									// Values are committed by tag kind. a and img URLs go into the
									// sets, and body bgcolor and text set both the document and
									// current colors. font color sets the current text color, and
									// marquee bgcolor sets the current background.
									if (ttype == 1) {
										this.hsHyperlinks.add(MIMEUtil.simplifyURL(tagval, 0, len));
									} else if (ttype == 2) {
										this.hsImages.add(MIMEUtil.simplifyURL(tagval, 0, len));
									} else if (ttype == 3) {
										if (wtype == 3) {
											whiteColor = new htmlColorAttribute(tagval, len);
											tagWhiteColor = whiteColor;
											visible = tagBlackColor.isVisible(tagWhiteColor);
										} else if (wtype == 4) {
											blackColor = new htmlColorAttribute(tagval, len);
											tagBlackColor = blackColor;
											visible = tagBlackColor.isVisible(tagWhiteColor);
										}
									} else if (ttype == 4) {
										if (wtype == 3) {
											tagWhiteColor = new htmlColorAttribute(tagval, len);
											visible = tagBlackColor.isVisible(tagWhiteColor);
										} else if (wtype == 4) {
											htmlColorAttribute tmp = new htmlColorAttribute(tagval, len);
											visible = tmp.isVisible(tagWhiteColor);
										}
										tagBlackColor = new htmlColorAttribute(tagval, len);
										visible = tagBlackColor.isVisible(tagWhiteColor);
									} else if (ttype == 5) {
										tagWhiteColor = new htmlColorAttribute(tagval, len);
										visible = tagBlackColor.isVisible(tagWhiteColor);
									}
									len = -1;
									keepTag = false;
									wtype = 0;
								} else if ((((doubleQuote) && (tbuffer.getCharAt(pos) != '"')) || ((!doubleQuote) && (tbuffer.getCharAt(pos) != '\''))) && (len < 1000)) {
									tagval[(len++)] = tbuffer.getByteAt(pos);
								}

							} else if ((tbuffer.getCharAt(pos) == ' ') || (tbuffer.getCharAt(pos) == '>')) {
								if (ttype == 1) {
									this.hsHyperlinks.add(MIMEUtil.simplifyURL(tagval, 0, len));
								} else if (ttype == 2) {
									this.hsImages.add(MIMEUtil.simplifyURL(tagval, 0, len));
								} else if (ttype == 3) {
									if (wtype == 3) {
										whiteColor = new htmlColorAttribute(tagval, len);
										tagWhiteColor = whiteColor;
										visible = tagBlackColor.isVisible(tagWhiteColor);
									} else if (wtype == 4) {
										blackColor = new htmlColorAttribute(tagval, len);
										tagBlackColor = blackColor;
										visible = tagBlackColor.isVisible(tagWhiteColor);
									}
								} else if (ttype == 4) {
									tagBlackColor = new htmlColorAttribute(tagval, len);

									visible = tagBlackColor.isVisible(tagWhiteColor);
								} else if (ttype == 5) {
									tagWhiteColor = new htmlColorAttribute(tagval, len);

									visible = tagBlackColor.isVisible(tagWhiteColor);
								}
								len = -1;
								wtype = 0;
							} else if (len < 1000)
								tagval[(len++)] = tbuffer.getByteAt(pos);
						}
					}
					// attributes of interest; attrEnd is the position of the name's last character
					if ((ttype == 1) && (tbuffer.matches(pos, HREF))) {
						wtype = 1;
						attrEnd = pos + 3;
						sawEqual = false;
					} else if ((ttype == 2) && (tbuffer.matches(pos, SRC))) {
						wtype = 2;
						attrEnd = pos + 2;
						sawEqual = false;
					} else if (((ttype == 3) || (ttype == 5)) && (tbuffer.matches(pos, BGCOLOR))) {
						wtype = 3;
						attrEnd = pos + 6;
						sawEqual = false;
					} else if ((ttype == 3) && (tbuffer.matches(pos, TEXT))) {
						wtype = 4;
						attrEnd = pos + 3;
						sawEqual = false;
					} else if ((ttype == 4) && (tbuffer.matches(pos, COLOR))) {
						wtype = 4;
						attrEnd = pos + 4;
						sawEqual = false;
					}
				} else if (tbuffer.getCharAt(pos) == '<') {
					startTag = lvpos;
					afterSeparator = false;
					// Only the byte after '<' is checked, so any tag name starting with 'a' is
					// read as a link tag.
					if ((pos + 1 < tbuffer.length()) && (Character.toLowerCase(tbuffer.getCharAt(pos + 1)) == 'a')) {
						ttype = 1;
					} else if (tbuffer.matches(pos + 1, IMG)) {
						ttype = 2;
					} else if (tbuffer.matches(pos + 1, BODY)) {
						ttype = 3;
					} else if (tbuffer.matches(pos + 1, FONT)) {
						ttype = 4;
					} else if (tbuffer.matches(pos + 1, MARQUEE)) {
						ttype = 5;
					} else if ((pos + 1 < tbuffer.length()) && (tbuffer.getCharAt(pos + 1) == ' ')) {
						ttype = -1;
					} else if (tbuffer.matches(pos + 1, _FONT)) {
						// Closing font restores the body text color. There is one level only, so
						// an outer font's color is not restored.
						ttype = 0;
						tagBlackColor = blackColor;
						visible = tagBlackColor.isVisible(tagWhiteColor);
					} else if (tbuffer.matches(pos + 1, STYLE)) {
						ttype = 7;
						// Remembering where <style> began lets </style> rewind to it, so the style
						// block and both tags are dropped.
						startStyle = startTag;
					} else if ((startStyle >= 0) && (tbuffer.matches(pos + 1, _STYLE))) {
						ttype = 0;
						startTag = startStyle;
						startStyle = -1;
					} else if ((istext) && (tbuffer.matches(pos + 1, HTML))) {
						ttype = 0;
						sawHTML = true;
						// With startTag 0, this tag's '>' rewinds to the start of the segment,
						// dropping anything rendered before <html>.
						startTag = 0;
					} else {
						// nothing after the closing html tag is rendered
						if ((sawHTML) && (tbuffer.matches(pos + 1, _HTML))) {
							// Rendering stops at </html>, discarding it and everything after it.
							lvpos = startTag;
							break;
						}
						if (tbuffer.matches(pos + 1, _MARQUEE)) {
							ttype = 0;
							tagWhiteColor = whiteColor;
							visible = tagBlackColor.isVisible(tagWhiteColor);
						} else if (tbuffer.matches(pos + 1, COMMENT_TAG)) {
							ttype = 6;
							if (startComment == -1) {
								startComment = startTag;
							}
						} else {
							ttype = 0;
						}
					}
				}
			}

			if (tbuffer.getCharAt(pos) == '&') {
				entLen = 0;
				entVal = 0;
				startEnt = lvpos;
				// At '&' the entity starts at the current output position; for &# the '#' is
				// stepped over.
				if ((pos + 1 < tbuffer.length()) && (tbuffer.getCharAt(pos + 1) == '#')) {
					isNumeric = true;
					newpos = 2;
				}
			}
			if ((!skip) && (visible))
				lvpos++;
			// newpos is the input step for this byte. 2 skips the '#' of "&#" or the ';' after a
			// named entity. A byte that ended a numeric entity without ';' is read again. 3
			// moves past "-->".
			pos += newpos;
			newpos = 1;
		}

		// After the text come a CRLF, each collected hyperlink, then each image URL, each followed
		// by CRLF. Each is written only when it fits, and the HashSet iteration order is
		// unspecified.
		if (lvpos + 2 < this.text.length()) {
			this.text.setCharAt(lvpos++, '\r');
			this.text.setCharAt(lvpos++, '\n');
		}
		for (ByteArray llistValue : (HashSet<ByteArray>) this.hsHyperlinks) {
			if (lvpos + llistValue.length() < this.text.length()) {
				lvpos = this.text.copyInto(lvpos, llistValue);
				if (lvpos + 2 < this.text.length()) {
					this.text.setCharAt(lvpos++, '\r');
					this.text.setCharAt(lvpos++, '\n');
				}
			}
		}
		for (ByteArray llistValue : (HashSet<ByteArray>) this.hsImages) {
			if (lvpos + llistValue.length() < this.text.length()) {
				lvpos = this.text.copyInto(lvpos, llistValue);
				if (lvpos + 2 < this.text.length()) {
					this.text.setCharAt(lvpos++, '\r');
					this.text.setCharAt(lvpos++, '\n');
				}
			}
		}
		return lvpos;
	}

	/**
	 * Finds the first occurrence of attribute anywhere in the lowercased string, even inside a
	 * longer word, then expects optional spaces, '=', optional spaces and a value. A quoted value
	 * runs to the next quote and is null if unclosed. An unquoted one runs to the next space, so
	 * name=a.pdf; x=y gives a.pdf; with the semicolon.
	 */
	private String getAttributeValue(String attribute, String s) {
		s = s.toLowerCase();
		int len = s.length();
		int pos1 = s.indexOf(attribute);
		if (pos1 < 0)
			return null;
		pos1 += attribute.length();
		while ((pos1 < len) && (s.charAt(pos1) == ' '))
			pos1++;
		if ((pos1 == len) || (s.charAt(pos1) != '='))
			return null;
		pos1++;
		while ((pos1 < len) && (s.charAt(pos1) == ' '))
			pos1++;
		if (pos1 == len)
			return null;
		if (s.charAt(pos1) == '"') {
			pos1++;
			int pos = pos1;
			while ((pos < len) && (s.charAt(pos) != '"'))
				pos++;
			if (pos == len)
				return null;
			return s.substring(pos1, pos);
		}
		int pos = pos1;
		while ((pos < len) && (s.charAt(pos) != ' '))
			pos++;
		return s.substring(pos1, pos);
	}
}
