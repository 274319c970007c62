package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 * TabNavigator Menu Action Provider
 * 
 */
public class TabNavigatorActionProvider {
	
	/** 메뉴 string property */
	private static final String STR_MENU_NO_ADDITIONAL_TABS = "str.tabnavigator.menu.noadditionaltabs";
	/** 메뉴 string property */
	private static final String STR_ADDITIONAL_LANGUAGE_MENU = "str.alphatab.menu.additiontional.options";
	/** 추가 옵션 메뉴 ID */
	private static final String ADDITIONAL_OPTIONS_MENU_ID = "com.ibm.rcp.csiviews.util.additional.options.menu";
	/** Show 메뉴 ID */
	private static final String SHOWMENU_ID = "com.ibm.rcp.ui.showmenu";
	/** View 메뉴 ID */
	private static final String VIEWMENU_ID = "com.ibm.rcp.ui.viewmenu";	
	
	/** Alpha Tab Navigator */
	private TabNavigator alphaTabNavigator = null;
	
	/** 추가 언어를 선택하지 않는 Action */
	private Action noAdditionalAction = null;
	
	/** Alpha 언어Action 리스트 */
	private List alphaLanguagesActionList = null;
	
	/** Tab Navigator 우클릭 ContextMenu */
	private MenuManager contextMenuManager = null;
	
	/** 메뉴바 추가 옵션 메뉴 */
	private MenuManager optionViewMenuManager = null;
	/** top level menu manager */
	private IMenuManager topMenuManager = null;
	/** menu Listener */
	private IMenuListener menuListener = null;
	
	/** 메뉴바 View/선택된 컨텐츠 탭 메뉴 */
	private IMenuListener viewMenuListener = null;
	
	/** 메뉴를 등록할 뷰 */
	private CSIViewPart viewPart = null;
	/** 뷰 리스너 */
	private IPartListener partListener = null;
	
	
	/**
	 * 생성자, 설정된 멤버 변수를 통해 ActionList 생성
	 * @param view AlphaTabNavigator가 사용될 ViewPart
	 * @param tabNavigator Menu를 제어할 Tab Navigator
	 */
	public TabNavigatorActionProvider(TabNavigator tabNavigator, CSIViewPart view, IMenuManager menubarManager)
	{
		// Any TabNavigator is accepted, but if it is null or already disposed, no actions, context
		// menu or click listener are created.
		alphaTabNavigator = tabNavigator;
		viewPart = view;
		topMenuManager = menubarManager;
		
		// Actions are built only here, so languages added to the navigator later get no menu item.
		// This must run before fillMenuManager can be called, which uses noAdditionalAction
		// without a null check.
		makeActionList();
		
		// 메뉴 리스너 최초 한번만 생성.
		if (menuListener == null)
		{
			// One listener serves both the context menu and the additional options menu. Each show
			// rebuilds that menu from the same cached action list.
			menuListener = new IMenuListener() 
				{
					public void menuAboutToShow(IMenuManager manager) {
						fillMenuManager(manager);
					}
				};
		}
		
		// Must follow the listener creation: registerContextMenu attaches menuListener to the new
		// MenuManager.
		registerContextMenu();
	}
	
	/**
	 * ActionList  생성
	 */
	private void makeActionList()
	{
		if (alphaTabNavigator == null || alphaTabNavigator.isDisposed())
		{
			return;
		}
			
		// 추가 언어 선택 않하는 Action 생성
		noAdditionalAction = new Action(CSIViewsPlugin.getResourceString(STR_MENU_NO_ADDITIONAL_TABS)) 
			{
				public void run() {
					if (alphaTabNavigator != null && !alphaTabNavigator.isDisposed())
					{
						alphaTabNavigator.hideAdditionalLanguage();
					}
				}
			};

		// Action 리스트 생성 - 로케일이 아닌 언어만 표시
		if (alphaLanguagesActionList != null)
		{
			alphaLanguagesActionList.clear();
		}
		else
		{
			alphaLanguagesActionList = new ArrayList();
		}
		
		List languages = alphaTabNavigator.getAlphaLanguageList();
		AlphaLanguage alphaLanguage = null;
		AlphaLanguageAction action = null;
		// 지원 언어 리스트로부터 Action 리스트 생성
		if (languages != null && languages.size() > 0)
		{
			Iterator iterator = languages.iterator();
			while (iterator != null && iterator.hasNext())
			{
				Object item = iterator.next();
				if (item instanceof AlphaLanguage)
				{
					alphaLanguage = (AlphaLanguage) item;
					
					// 로케일인 경우 현재는 사용 않하므로 생략.
					if (alphaLanguage.getIsLocale())
					{
						// Locale languages get no action, so they never appear in the menu and
						// never affect the "none" check state.
						continue;
					}
					
					action = new AlphaLanguageAction(alphaLanguage, alphaTabNavigator);
					alphaLanguagesActionList.add(action);
				}
			}
		}	
	}
	
	
	/**
	 * 추가언어메뉴 아래 표시되는 Language 메뉴들 생성
	 * 추가언어: "없음"
	 * ------------
	 * "일본어"
	 * ...<옵션 리스트 반복>...
	 * 
	 * @param manager 메뉴 구성될 MenuManager
	 */
	private void fillMenuManager(IMenuManager manager)
	{
		if (manager == null || alphaTabNavigator == null 
				|| alphaTabNavigator.isDisposed())
		{
			return;
		}

		// 추가언어메뉴 아래 추가 언어가 없는 경우용 메뉴 - "없음"
		manager.add(noAdditionalAction);
		
		// 구분선 추가
		manager.add(new Separator());
		
		// "None" stays checked only if no listed language is currently shown.
		boolean isNoAddChecked = true;
		
		// ActionList 추가
		if (alphaLanguagesActionList != null)
		{
			Iterator iterator = alphaLanguagesActionList.iterator();
			Object item = null;
			AlphaLanguageAction action = null;
			AlphaLanguage language = null;
			while (iterator != null && iterator.hasNext())
			{
				item = iterator.next();
				
				if (item instanceof AlphaLanguageAction)
				{
					action = (AlphaLanguageAction) item;
					// The same action objects are reused on every show, so the previous check
					// state is cleared before the current show state is applied.
					action.setChecked(false);
					language = action.getAlphaLanguage();
				
					// 현재상태가 Show된 경우 체크모드 변경 
					if ((language != null) && (language.getIsShow()))
					{
						isNoAddChecked = false;
						action.setChecked(language.getIsShow());
					}
					
					manager.add(action);
				}
			}
		}
		
		noAdditionalAction.setChecked(isNoAddChecked);
	}
	
	/**
	 * Tab Navigator에 마우스 우측 클릭시 ContextMenu Popup하도록 등록.
	 */
	private void registerContextMenu()
	{
		// show 될때마다 알파탭 메뉴 재구성
		if (alphaTabNavigator != null && !alphaTabNavigator.isDisposed())
		{
			// ContextMenu 생성
			if (contextMenuManager == null)
			{
				contextMenuManager = new MenuManager();
				// Clears all items before each show so fillMenuManager's additions don't pile up
				// across openings.
				contextMenuManager.setRemoveAllWhenShown(true);
				contextMenuManager.addMenuListener(menuListener);
				
				Menu menu = contextMenuManager.createContextMenu(alphaTabNavigator);
				alphaTabNavigator.setMenu(menu);
			}

			// 우클릭시 메뉴 Popup 표시
			alphaTabNavigator.addListener(SWT.MenuDetect, new Listener() {
				public void handleEvent(Event event) {
					if (contextMenuManager != null)
					{
						Menu menu = contextMenuManager.getMenu();
						if (menu != null && !menu.isDisposed())
						{
							menu.setVisible(true);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Context 메뉴 등록 해제
	 */
	private void unRegisterContextMenu()
	{
		if (contextMenuManager != null)
		{
			contextMenuManager.removeMenuListener(menuListener);
		}
	}
	
	
	/**
	 * 추가 옵션 메뉴에 추가 언어 목록이 구성되도록 한다.
	 */
	private void hookViewMenuListener()
	{
		if (optionViewMenuManager == null)
		{
			optionViewMenuManager = new MenuManager(CSIViewsPlugin.getResourceString(STR_ADDITIONAL_LANGUAGE_MENU), ADDITIONAL_OPTIONS_MENU_ID);
			optionViewMenuManager.setRemoveAllWhenShown(true);
			// Fills the menu once on creation. Later shows clear it and refill it through
			// menuListener.
			fillMenuManager(optionViewMenuManager);	
		}
		
		// Runs on every activation of the view, adding the same menuListener instance each time.
		optionViewMenuManager.addMenuListener(menuListener);
		
		// 메뉴바의 추가 옵션 메뉴에 추가 확장 언어를 Menu로 추가되도록 한다.
		if (viewMenuListener == null)
		{
			viewMenuListener = new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					// Remove 후 추가 - 동일 매니저가 두번 추가될 수 없다.
					if (manager.find(ADDITIONAL_OPTIONS_MENU_ID) != null)
					{
						// The same submenu manager cannot be added twice, so any earlier copy is
						// removed before it is inserted again.
						manager.remove(ADDITIONAL_OPTIONS_MENU_ID);
					}
					if (manager.find(SHOWMENU_ID) != null)
					{
						// Place it after the Show menu when one exists; otherwise append it at the
						// end.
						manager.insertAfter(SHOWMENU_ID, optionViewMenuManager);	
					}
					else
					{
						manager.add(optionViewMenuManager);
					}
				}
			};	
		}
		
		if (topMenuManager != null)
		{
			IContributionItem item = topMenuManager.find(VIEWMENU_ID);	
			// If the View menu is missing or not a menu manager, the menu bar is left unchanged.
			if (item instanceof IMenuManager)
			{
				((IMenuManager)item).addMenuListener(viewMenuListener);
			}
		}
	}
	
	/**
	 * HookLister 해제
	 */
	private void unHookViewMenuListener()
	{
		// 메뉴바 추가 옵션 메뉴 메뉴 Listener 해제
		if (topMenuManager != null)
		{
			IContributionItem item = topMenuManager.find(VIEWMENU_ID);	
			if (item instanceof IMenuManager)
			{
				// On deactivation the submenu is detached and removed so the View menu no longer
				// shows this view's languages.
				IContributionItem item2 = ((IMenuManager)item).find(ADDITIONAL_OPTIONS_MENU_ID);
				if (item2 instanceof IMenuManager)
				{
					((IMenuManager)item2).removeMenuListener(menuListener);
					
					((IMenuManager)item).remove(item2);	
				}
				
				((IMenuManager)item).removeMenuListener(viewMenuListener);
			}
		}
	}
	
	/**
	 * 서브 메뉴가 Alpha Tab의 Item Count에 따라 동적으로 변화되도록 IMenuListener 설정.</br>
	 * View Part Activation Listener 등록.</br>
	 * 
	 */
	public void registerMenu()
	{	
		if (alphaTabNavigator == null || alphaTabNavigator.isDisposed())
		{
			return;
		}
		
		hookViewMenuListener();
		
		//ViewPart Acitovation Listener 생성
		if (partListener == null)
		{
			partListener = new IPartListener() {
				public void partActivated(IWorkbenchPart part) {					
					// 활성화됨 -> menuListener 등록해서 메뉴콘텍스트에 따라 메뉴가 변경되도록 한다. 
					if (part == viewPart)
					{
						hookViewMenuListener();
					}
				}

				public void partBroughtToTop(IWorkbenchPart part) {}
				public void partClosed(IWorkbenchPart part) {}
				// Pairs with partActivated: while another part is active, the View menu no longer
				// gets the submenu.
				public void partDeactivated(IWorkbenchPart part) {

					// 비활성화됨 -> menuListener 해제해서 메뉴콘텍스트에 따라 메뉴에 동적 변화가 일어나지 않도록 한다.
					if (part == viewPart)
					{
						unHookViewMenuListener();
					}
				}
				public void partOpened(IWorkbenchPart part) {}
			};
		}
		
		// View가 열릴때/닫힐때 Listener 등록/해제 할 수 있도록 Listener 등록
		if (viewPart != null && viewPart.getSite() != null
				&& viewPart.getSite().getPage() != null)
		{
			// Without a site or page, no part listener is added, and the View menu stays hooked
			// until unRegisterMenu.
			viewPart.getSite().getPage().addPartListener(partListener);	
		}	
	}
	
	/**
	 * View Part Activation Listener 해제.</br>
	 * 메뉴바의 IMenuListener 해제.</br>
	 * 
	 */
	public void unRegisterMenu()
	{
		// 등록한 Active Listener 해제
		if (viewPart != null && viewPart.getSite() != null
				&& viewPart.getSite().getPage() != null)
		{
			viewPart.getSite().getPage().removePartListener(partListener);
		}

		unHookViewMenuListener();
	}
	
	/**
	 * 메모리 해제
	 */
	public void dispose()
	{
		// Listeners are detached first, while the fields they use are still set; the managers are
		// disposed only afterwards.
		unRegisterMenu();
		unRegisterContextMenu();
		topMenuManager = null;
		noAdditionalAction = null;
		alphaTabNavigator = null;
		viewPart = null;
		if (alphaLanguagesActionList != null)
		{
			alphaLanguagesActionList.clear();	
		}

		if (optionViewMenuManager != null)
		{
			optionViewMenuManager.dispose();
		}
		
		if (contextMenuManager != null)
		{
			contextMenuManager.dispose();
		}
		
		menuListener = null;
		viewMenuListener = null;
	}
	
	
	/** Alpha Tab 에 사용될 언어 메뉴 Item Action */
	class AlphaLanguageAction extends Action
	{
		/** 언어 */
		private AlphaLanguage alphaLanguage = null;
		/** Alpha Tab Navigator */
		private TabNavigator alphaTabNavigator = null;
		
		/**
		 * 생성자
		 * @param lang
		 * @param tabNavigator
		 */
		public AlphaLanguageAction(AlphaLanguage lang, TabNavigator tabNavigator)
		{
			alphaLanguage = lang;
			alphaTabNavigator = tabNavigator;
			
			if (alphaLanguage != null)
			{
				// Initial check mirrors the show state; fillMenuManager re-syncs it on every show.
				setChecked(lang.getIsShow());
				// A null language name becomes empty menu text.
				String name = "";
				if (alphaLanguage.getName() != null)
				{
					name = alphaLanguage.getName();
				}
				setText(name);
			}
		}
		
		/**
		 * (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run()
		{
			if (alphaLanguage != null && alphaTabNavigator != null
					&& !alphaTabNavigator.isDisposed())
			{
				// 표시 상태 toggle
				alphaTabNavigator.showLanguage(alphaLanguage, !alphaLanguage.getIsShow());
			}
		}
		
		/**
		 * 언어 리턴
		 * @return 언어
		 */
		public AlphaLanguage getAlphaLanguage()
		{
			return alphaLanguage;
		}
	}
}
