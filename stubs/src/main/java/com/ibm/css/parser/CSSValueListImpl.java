// Stand-in for the maker's value list (com.ibm.css.parser.CSSValueListImpl), which no registry
// serves: org.w3c.dom.css values built from the lexical units of Batik's SAC parser.
package com.ibm.css.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

public class CSSValueListImpl implements CSSValueList {

	private final List<CSSValue> items = new ArrayList<CSSValue>();

	/**
	 * Parses the value text of the property, e.g. ("font-family", "\"Arial\"") gives a one-item
	 * list. Text that does not parse gives an empty list.
	 */
	public CSSValueListImpl(String propertyName, String valueText) {
		try {
			fill(propertyName, CSSParserImpl.newParser().parsePropertyValue(
					new InputSource(new StringReader(valueText))));
		} catch (CSSException | IOException e) {
			CSSParserImpl.LOGGER.log(Level.WARNING, "Bad value for " + propertyName + ": " + valueText, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private CSSValueListImpl() {
	}

	/**
	 * A value of several terms (commas only separate them) becomes a list, one term a primitive
	 * value. font-family is always a list, and names written without quotes over several words
	 * ("Segoe UI") are one item.
	 */
	static CSSValue create(String propertyName, LexicalUnit unit) {
		CSSValueListImpl list = new CSSValueListImpl();
		list.fill(propertyName, unit);
		if (list.items.size() == 1 && !"font-family".equals(propertyName)) //$NON-NLS-1$
			return list.items.get(0);
		return list;
	}

	private void fill(String propertyName, LexicalUnit unit) {
		boolean family = "font-family".equals(propertyName); //$NON-NLS-1$
		boolean joinWord = false;
		for (; unit != null; unit = unit.getNextLexicalUnit()) {
			short type = unit.getLexicalUnitType();
			if (type == LexicalUnit.SAC_OPERATOR_COMMA) {
				joinWord = false;
			} else if (joinWord && type == LexicalUnit.SAC_IDENT) {
				PrimitiveValue last = (PrimitiveValue) items.get(items.size() - 1);
				last.string += " " + unit.getStringValue(); //$NON-NLS-1$
			} else {
				items.add(new PrimitiveValue(unit));
				joinWord = family && type == LexicalUnit.SAC_IDENT;
			}
		}
	}

	public int getLength() {
		return items.size();
	}

	public CSSValue item(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public short getCssValueType() {
		return CSS_VALUE_LIST;
	}

	public String getCssText() {
		StringBuilder sb = new StringBuilder();
		for (CSSValue item : items) {
			if (sb.length() > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(item.getCssText());
		}
		return sb.toString();
	}

	public void setCssText(String cssText) {
		throw CSSStyleSheetImpl.readOnly();
	}

	/**
	 * One term: identifier, string, URI, number with its unit, or colour.
	 */
	static class PrimitiveValue implements CSSPrimitiveValue {
		private static final short[][] UNITS = {
				{ LexicalUnit.SAC_INTEGER, CSS_NUMBER }, { LexicalUnit.SAC_REAL, CSS_NUMBER },
				{ LexicalUnit.SAC_PERCENTAGE, CSS_PERCENTAGE }, { LexicalUnit.SAC_PIXEL, CSS_PX },
				{ LexicalUnit.SAC_POINT, CSS_PT }, { LexicalUnit.SAC_EM, CSS_EMS },
				{ LexicalUnit.SAC_EX, CSS_EXS }, { LexicalUnit.SAC_CENTIMETER, CSS_CM },
				{ LexicalUnit.SAC_MILLIMETER, CSS_MM }, { LexicalUnit.SAC_INCH, CSS_IN },
				{ LexicalUnit.SAC_PICA, CSS_PC }, { LexicalUnit.SAC_IDENT, CSS_IDENT },
				{ LexicalUnit.SAC_INHERIT, CSS_IDENT }, { LexicalUnit.SAC_STRING_VALUE, CSS_STRING },
				{ LexicalUnit.SAC_URI, CSS_URI }, { LexicalUnit.SAC_RGBCOLOR, CSS_RGBCOLOR } };

		private short type = CSS_UNKNOWN;
		private float number;
		private String unitText = ""; //$NON-NLS-1$
		String string;
		private RGBColor color;

		PrimitiveValue(LexicalUnit unit) {
			short sacType = unit.getLexicalUnitType();
			for (short[] pair : UNITS)
				if (pair[0] == sacType)
					type = pair[1];
			switch (sacType) {
				case LexicalUnit.SAC_INTEGER:
					number = unit.getIntegerValue();
					break;
				case LexicalUnit.SAC_INHERIT:
					string = "inherit"; //$NON-NLS-1$
					break;
				case LexicalUnit.SAC_IDENT:
				case LexicalUnit.SAC_STRING_VALUE:
				case LexicalUnit.SAC_URI:
					string = unit.getStringValue();
					break;
				case LexicalUnit.SAC_RGBCOLOR:
					color = rgb(unit.getParameters());
					break;
				default:
					if (type != CSS_UNKNOWN) {
						number = unit.getFloatValue();
						unitText = unit.getDimensionUnitText();
					} else {
						// functions and other terms are kept as text only
						string = unit.toString();
					}
			}
		}

		/** Components given as integers or percentages (of 255); commas between them skipped. */
		private static RGBColor rgb(LexicalUnit param) {
			final CSSPrimitiveValue[] c = new CSSPrimitiveValue[3];
			for (int i = 0; param != null && i < 3; param = param.getNextLexicalUnit()) {
				if (param.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA)
					continue;
				PrimitiveValue v = new PrimitiveValue(param);
				if (v.type == CSS_PERCENTAGE)
					v.number = v.number * 255 / 100;
				v.type = CSS_NUMBER;
				c[i++] = v;
			}
			return new RGBColor() {
				public CSSPrimitiveValue getRed() { return c[0]; }
				public CSSPrimitiveValue getGreen() { return c[1]; }
				public CSSPrimitiveValue getBlue() { return c[2]; }
			};
		}

		public short getPrimitiveType() {
			return type;
		}

		public short getCssValueType() {
			return CSS_PRIMITIVE_VALUE;
		}

		/** Numbers are given in the unit they were written in only. */
		public float getFloatValue(short unitType) {
			if (string != null || color != null || unitType != type)
				throw new DOMException(DOMException.INVALID_ACCESS_ERR, "not a value in unit " + unitType); //$NON-NLS-1$
			return number;
		}

		public String getStringValue() {
			if (string == null || type == CSS_UNKNOWN)
				throw new DOMException(DOMException.INVALID_ACCESS_ERR, "not a string value"); //$NON-NLS-1$
			return string;
		}

		public RGBColor getRGBColorValue() {
			if (color == null)
				throw new DOMException(DOMException.INVALID_ACCESS_ERR, "not a colour"); //$NON-NLS-1$
			return color;
		}

		public Counter getCounterValue() {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "not a counter"); //$NON-NLS-1$
		}

		public Rect getRectValue() {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR, "not a rect"); //$NON-NLS-1$
		}

		public String getCssText() {
			switch (type) {
				case CSS_STRING:
					return "\"" + string + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				case CSS_URI:
					return "url(" + string + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				case CSS_RGBCOLOR:
					return "rgb(" + color.getRed().getCssText() + ", " + color.getGreen().getCssText() //$NON-NLS-1$ //$NON-NLS-2$
							+ ", " + color.getBlue().getCssText() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				default:
					if (string != null)
						return string;
					String n = number == (int) number ? String.valueOf((int) number) : String.valueOf(number);
					return n + unitText;
			}
		}

		public void setCssText(String cssText) {
			throw CSSStyleSheetImpl.readOnly();
		}

		public void setFloatValue(short unitType, float floatValue) {
			throw CSSStyleSheetImpl.readOnly();
		}

		public void setStringValue(short stringType, String stringValue) {
			throw CSSStyleSheetImpl.readOnly();
		}
	}
}
