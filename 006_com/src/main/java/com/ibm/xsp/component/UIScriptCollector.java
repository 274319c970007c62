/*
 * Collects JavaScript snippets and CSS style definitions during a render so that a renderer can
 * emit them in one place. Each style definition gets a generated class name, which lets inline
 * styles be replaced by classes. The add methods record only while isRendering is true: for any
 * full request, and for a partial refresh only in its rendering step, unless ignoreAjaxRules is
 * passed. Lists are created on first use and stay null while empty. prepareRendering clears
 * everything except postScripts, and reset clears all lists. Callers reach the collector through
 * the static find methods, which ask the view root for it.
 */
package com.ibm.xsp.component;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.ajax.AjaxPartialRefresh;
import com.ibm.xsp.ajax.AjaxUtil;
import com.ibm.xsp.context.FacesContextEx;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class UIScriptCollector extends UIComponentBase implements AjaxPartialRefresh {
	
	public static final String COMPONENT_TYPE = "com.ibm.xsp.UIScriptCollector"; //$NON-NLS-1$
	public static final String RENDERER_TYPE = "com.ibm.xsp.ScriptCollector"; //$NON-NLS-1$
	public static final String COMPONENT_FAMILY	= "com.ibm.xsp.ScriptCollector"; //$NON-NLS-1$ 

	
	/**
	 * These lists are transient and stay null until the first add, so the getters return null, not
	 * an empty list, when nothing was collected.
	 */
	private transient List<String>	scripts;
	private transient List<String>	scriptsOnLoad;
	private transient List<String>	postScripts;

	public static final String GEN_CLASS_PREFIX = "xc";
	private transient List<String>	styles;
	private transient int styleCtr = 0;
	
    public UIScriptCollector(){
    	setRendererType(RENDERER_TYPE);
    }
    
    /**
     * Always reports being in the rendered chain, whatever part of the page a partial refresh
     * targets.
     */
    @Override
    public boolean isInRenderedChain(FacesContextEx context) {
    	return true;    	
    }
    
    
    /**
     * CSP compliant inline styles
     * We add the styles to an array. The position of a style in the array
     * gives the generated class name (prefix + 1-based index).
     * An already registered style returns its existing class name.
     */
    public String addStyle(final String styledef) {
    	if (isRendering()) {
    		int ix;
    		if (styles != null) {
    			ix = styles.indexOf(styledef);
    			if (ix != -1) {
    				return GEN_CLASS_PREFIX + (ix+1);
    			}
    		} else {
    			styles = new ArrayList<String>();
    		}
    		// A new style gets the 1-based position it will take: with "color:red" stored first it
    		// becomes "xc1", a second distinct style "xc2", and a repeated "color:red" returns
    		// "xc1" from the indexOf branch above.
    		ix = styles.size();
    		ix++;
    		String name = GEN_CLASS_PREFIX + ix;
    		styles.add(styledef);
    		return name;
    	}
    	// Outside rendering no style is stored and callers get null instead of a class name.
    	return null;
    }
    
    public void addScriptOnce(String script) {
        addScriptOnce(script,false);
    }

    // check for exact string of script
    // CAUTION: scripts that contain tokens that change the script itself
    //          cannot be tested for redundancy.
    public void addScriptOnce(String script,boolean ignoreAjaxRules) {
        if(ignoreAjaxRules || isRendering()){
            if(scripts!=null) {
            	// Duplicates are found by exact String equality over the whole list.
            	if(scripts.contains(script)) {
            		return;
            	}
            }else{
            	scripts = new ArrayList<String>();
            }
            scripts.add(script);
        }
    }

    public void addScript(String script) {
		addScript(script,false);
	}
	
	/**
	 * Unlike addScriptOnce, this appends even when the same script is already present.
	 */
	public void addScript(String script,boolean ignoreAjaxRules) {
		if(ignoreAjaxRules || isRendering()){
			if(scripts==null){
				scripts = new ArrayList<String>();
			}
			scripts.add(script);
		}
	}
	
	public void addScriptOnLoad(String script) {
		addScriptOnLoad(script,false);
	}
	
	public void addScriptOnLoad(String script,boolean ignoreAjaxRules) {
		if(ignoreAjaxRules || isRendering()){
			if(scriptsOnLoad==null){
				scriptsOnLoad = new ArrayList<String>();
			}
			scriptsOnLoad.add(script);
		}
	}
	
	/**
	 * Not gated by isRendering, and prepareRendering keeps these scripts; only reset clears them.
	 */
	public void postScript(String script) {
		if(postScripts==null)
			postScripts = new ArrayList<String>();
		postScripts.add(script);
	}
	
    /* (non-Javadoc)
     * @see javax.faces.component.UIComponent#getFamily()
     */
    @Override
    public String getFamily() {
    	return COMPONENT_FAMILY;
    }

    public List<String> getScripts() {
    	return scripts;
    }
    public List<String> getScriptsOnLoad() {
    	return scriptsOnLoad;
    }
    public List<String> getPostScripts() {
    	return postScripts;
    }
    public List<String> getStyles() {
    	return styles;
    }

	public void prepareRendering() {
		scripts = null;
		scriptsOnLoad = null;
		styles = null;
	}

	public void reset() {
		scripts = null;
		scriptsOnLoad = null;
		postScripts = null;
		styles = null;
	}

	/**
	 * Both find methods need the view root to be a UIViewRootEx; any other root fails the cast.
	 */
	public static UIScriptCollector find( ) {
		return ((UIViewRootEx)FacesContext.getCurrentInstance().getViewRoot()).findScriptCollector();
	}

	public static UIScriptCollector find(FacesContext context) {
		return ((UIViewRootEx)context.getViewRoot()).findScriptCollector();
	}
	
// =================================================================
// Partial refresh
// =================================================================

    @Override
    public Object saveState(FacesContext context) {
        // The collected lists are not added to the saved state, so they do not survive a save and
        // restore.
        return super.saveState(context);
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        super.restoreState(context, state);
    }
    
// =================================================================
// Rendering tests
// =================================================================

    public boolean isRendering(){
        FacesContext context = FacesContext.getCurrentInstance();
        if(AjaxUtil.isAjaxPartialRefresh(context)){
        	// A partial refresh that is not in its rendering step makes every gated add method
        	// ignore its input.
        	if(!AjaxUtil.isRendering(context)) {
        		return false;
        	}
        }
        return true;
    }


	// Utilities to get a styleAttribute value
	public static String getGenStyleClass(String styledef) {
		// Null or empty definitions yield "" without registering anything; otherwise the result
		// may be null when the collector is not rendering.
		if (StringUtil.isNotEmpty(styledef)) {
			return find().addStyle(styledef);
		}
		return "";
		
	}
	
	/**
	 * ("a", "b") gives "a b", ("", "b") gives "b", and two empty or null inputs give "".
	 */
	public static String concatStyleClasses(String cls1, String cls2) {
		if (StringUtil.isNotEmpty(cls1)) {
			if (StringUtil.isNotEmpty(cls2)) {
				// concanenate the two CSS class names
				return cls1 + " " + cls2;
			} else {
				// cls1 only was given
				return cls1;
			}
		} else {
			if (StringUtil.isNotEmpty(cls2)) {
				// cls2 only was given
				return cls2;
			} else {
				// none were given
				return "";
			}
		}
	}
	
	public static boolean isCspEnabled(final FacesContextEx ctx) {
		String noCsp = (String) ctx.getProperty("xsp.csp.check");
		// Any non-empty value of the property counts as enabled; the text of the value itself is
		// not examined.
		return StringUtil.isNotEmpty(noCsp)?true:false;
	}
	
}
