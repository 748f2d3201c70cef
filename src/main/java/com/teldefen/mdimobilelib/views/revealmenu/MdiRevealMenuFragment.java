/*
 * Builds a side reveal menu as a list fragment from an XML definition. init stores the container,
 * XML and role filter, then parseConfiguration reads colours, font settings, the action bar title
 * and the item list, dropping items aimed at other roles. When the view is created, the list is
 * themed and filled through an inner adapter that builds each row from its item node. Tapping an
 * item with a nested menu opens a child fragment linked back to this one; tapping a link unwinds
 * to the root and notifies the container's delegate. Without an earlier init call, _menuItems
 * stays null and onViewCreated leaves the list empty.
 */
package com.teldefen.mdimobilelib.views.revealmenu;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.teldefen.mdimobilelib.MdiColorInfo;
import com.teldefen.mdimobilelib.MdiUtils;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class MdiRevealMenuFragment  extends ListFragment implements AdapterView.OnItemClickListener {
    SharedPreferences sharedpreferences;
    /**
     * SharedPreferences file name that onResume reads the unread count from; cpUnreadCount below
     * is the key within it.
     */
    public static final String mypreference = "sg_lottery";
    public static final String cpUnreadCount = "cloudPageUnreadCount";
    public boolean isSubMenu;
    public MdiColorInfo bgColor;
    public MdiColorInfo cellBgColor;
    public MdiColorInfo cellTextColor;
    public MdiColorInfo selectedBgColor;
    public MdiColorInfo separatorColor;
    /**
     * Fill colour given to any row whose label is "Log Out", in place of the cell background.
     */
    public int logOutColor = Color.parseColor("#6a0b12");
    public MdiColorInfo actionBarColor;
    public MdiColorInfo actionBarFontColor;
    public String actionBarTitle;
    private List<XmlDom> _menuItems;
    private XmlDom _xmlData;
    private String _filter;
    private MdiRevealMenuFragment _subMenu; 			// submenu definition object, lazy-created when needed
    private MdiRevealMenuFragment _parent;			// parent menu definition object, if root menu this is null.
    public MdiRevealMenu parentContainer;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the
     * application's package name, and onResume compares it.
     */
    public static String appPackageName;
    
    public float cellFontSize;
    public int cellFontStyle;
    public String cellFontName;

    /**
     * White colours and the font values are only starting points: parseConfiguration reassigns
     * every colour from createFromXml, while font size and style are kept unless the XML or a
     * parent menu supplies one.
     */
    public MdiRevealMenuFragment() {
    	super();
    	_subMenu = null;
    	_parent = null;
    	parentContainer = null;
    	bgColor = null;
    	cellBgColor = null;
    	actionBarColor = null;
    	actionBarTitle = "";
    	_menuItems = null;

    	actionBarColor = new MdiColorInfo(); actionBarColor.solidColor = Color.WHITE;	// defaults.
    	bgColor = new MdiColorInfo(); bgColor.solidColor = Color.WHITE;
    	cellBgColor = new MdiColorInfo(); cellBgColor.solidColor = Color.WHITE;

    	cellFontSize = 14.f;
    	cellFontStyle = Typeface.BOLD;
    	cellFontName = "sans serif";
    }
    
    /**
     * Root variant: no parent is set, so font size and style come only from the XML or the
     * constructor defaults.
     */
    public void init(MdiRevealMenu parentContainer, XmlDom menuXml, String filter) {
    	this.parentContainer = parentContainer;
    	_xmlData = menuXml;
    	isSubMenu = false;
        _filter = filter;

        parseConfiguration();
    }

    /**
     * _parent is assigned before parseConfiguration runs, because parsing falls back to the
     * parent's font settings and then fills empty colours from it.
     */
    public void init(MdiRevealMenu parentContainer, MdiRevealMenuFragment parentMenuFragment, XmlDom menuXml, String filter) {
    	this.parentContainer = parentContainer;
    	isSubMenu = true;
    	_parent = parentMenuFragment;
    	_xmlData = menuXml; 
        _filter = filter;
    	
        parseConfiguration();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its parsed menu and parent links, across activity recreation
		// instead of rebuilding it empty.
		setRetainInstance(true);
        appPackageName = getActivity().getApplicationContext().getPackageName();
	}

    /**
     * Throws AssertionError when the XML, leftArea or menuItems node is missing, so a menu
     * definition without items fails at init rather than at display.
     */
    private void parseConfiguration() {
    	if(_xmlData == null) { 
    		throw new AssertionError("XmlData is missing."); 
    	}

    	XmlDom leftArea = _xmlData.child("leftArea");
    	if(leftArea == null) {
    		throw new AssertionError("menu xml is missing required 'leftArea' subNode");
    	}
    	
    	// Items may sit directly under leftArea or under leftArea/bottom; the direct node wins
    	// when both exist.
    	XmlDom menuItems = leftArea.child("menuItems");    	
    	if(menuItems == null) { 
    		XmlDom menuItemsBot = leftArea.child("bottom");
    		
			if(menuItemsBot != null) menuItems = menuItemsBot.child("menuItems");
    	} 

    	if(menuItems == null) {
    		throw new AssertionError("menu->sideArea xml is missing required 'menuItems' subNode");
    	}

		//LHS menu side colors
    	XmlDom bottomNode = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "bottom", "bgColor");
    	if(bottomNode == null) {
    		bottomNode = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "leftArea", "bgColor");
    	}
    	
    	bgColor = MdiColorInfo.createFromXml(bottomNode);

    	// cells
    	XmlDom cellBgColorNode = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "menuItems", "bgColor");
    	cellBgColor = MdiColorInfo.createFromXml(cellBgColorNode);

    	selectedBgColor = MdiColorInfo.createFromXml(menuItems.child("selectedBgColor"));
    	separatorColor = MdiColorInfo.createFromXml(menuItems.child("separatorColor"));

    	// label style - color and font size
    	cellTextColor = MdiColorInfo.createFromXml(MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "menuItems", "fontColor")); 
    	XmlDom fontSizeNode = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "menuItems", "fontSize");
    	// The text must parse as a float, e.g. "16" gives 16 sp in applyTextTheme; non-numeric
    	// text makes Float.parseFloat throw NumberFormatException.
    	if(fontSizeNode != null)
    		cellFontSize = Float.parseFloat(fontSizeNode.text()); 
    	else if(_parent != null) {	// transpose from parent menu e.g. if the top manu declares the value, this is applied to all sub menus.
    		cellFontSize = _parent.cellFontSize;
    	}
    	XmlDom fontStyleNode = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "menuItems", "fontStyle");
    	if(fontStyleNode != null) 
    		cellFontStyle = MdiUtils.fontStyleNameToStyle(fontStyleNode.text());
    	else if(_parent != null) { // transpose from parent menu e.g. if the top manu declares the value, this is applied to all sub menus
    		cellFontStyle = _parent.cellFontStyle;
    	}
    	

    	actionBarColor = MdiColorInfo.createFromXml(MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "leftArea", "bgColor"));
    	actionBarFontColor = MdiColorInfo.createFromXml(MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "leftArea", "fontColor"));
    	XmlDom title = MdiUtils.xmlFindInSelfOrFirstParent(_xmlData, "leftArea", "title");
    	if(title != null) {
    		actionBarTitle = title.text();
    	} else {
    		actionBarTitle = "";
    	}
    	
    	// This list is changed in place below, by role removal and the debug entry, and becomes
    	// the adapter's backing list.
    	_menuItems = menuItems.children("item");

    	// remove items not targeted at requested 'role'.
    	for(Iterator<XmlDom> itr = _menuItems.iterator(); itr.hasNext();) {
    		XmlDom item = itr.next();
    		if(_filter != null) {
    			String role = item.attr("filter");		
    			if(!role.equals("") && role != null && !role.equals(_filter) ) 
    			{
    				itr.remove();
    			}
    		} 
    	}

        // Only the root menu gets the debug entry, and only when the app's BuildConfig DEBUG value
        // is true; the cast requires that lookup to return a Boolean.
        if(!isSubMenu && ((Boolean)MdiUtils.getBuildConfigValue(parentContainer.getContext(), "DEBUG"))) {
            _menuItems.add(parentContainer.getDebugMenu());
        }
        
    	// If sub menu, apply defaults from parent if necessary
    	if(isSubMenu) {
    		// Runs last, so inherited values fill only what this menu's own XML left null or
    		// empty.
    		_fillEmptyConfigFromParent();
    	}    	
    }

    // Fill any empty configuration attributes (currently all current attributes) from parent menu, as necessary. 
    private void _fillEmptyConfigFromParent() {
    	if(_parent == null) { throw new AssertionError("menu xml is missing required 'leftArea' subNode"); }

    	// A submenu without its own title shows "Back" in the action bar.
    	if("".equals(actionBarTitle)) { actionBarTitle = "Back"; }
    	if(bgColor == null) { bgColor = _parent.bgColor; }
    	if(cellBgColor == null) { cellBgColor = _parent.cellBgColor; }
    	if(selectedBgColor == null) { selectedBgColor = _parent.selectedBgColor; }
    	if(separatorColor == null) { separatorColor = _parent.separatorColor; }
    	if(cellTextColor == null) { cellTextColor = _parent.cellTextColor; }
    	if(actionBarColor == null) { actionBarColor = _parent.actionBarColor; }
    	if(actionBarFontColor == null) { actionBarFontColor = _parent.actionBarFontColor; }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView listView = getListView();
		// Nothing is bound until init has supplied items, so an uninitialised fragment shows an
		// empty list.
		if(listView != null && _menuItems != null) {
			applyTableTheme(listView);
			listView.setClickable(true);
			listView.setOnItemClickListener(this);
			setListAdapter(new ButtonListAdapter(this, android.R.layout.simple_list_item_1, _menuItems));
		}
	}

	/**
	 * Builds every row from scratch per getView call; convertView is never reused, so each row
	 * reflects the current theme fields.
	 */
	private class ButtonListAdapter extends ArrayAdapter<XmlDom> {
        private List<XmlDom> buttonEntries;
        private MdiRevealMenuFragment parentMenu; 
        XmlDom res = null;

    	public ButtonListAdapter(MdiRevealMenuFragment parentMenu, int textViewResourceId, List<XmlDom> entries) {
    		super(parentMenu.parentContainer.getContext(), textViewResourceId, entries);
    		this.parentMenu = parentMenu;
        	this.buttonEntries = entries;
    	}

    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
    		// Horizontal padding of 30 px keeps the icon, label and arrow off the row edges.
    		RelativeLayout view = new RelativeLayout(parent.getContext());    		
    		view.setPadding(30, 0, 30, 0);
    		parentMenu.applyCellTheme(view);
    		
    		XmlDom entry = buttonEntries.get(position);
    		ImageView imageView = null;
    		
    		if(entry.child("icon") != null) {
    			String iconPath = entry.child("icon").text();
    			Log.d("debug","Path of the revealmenu frag=="+iconPath);
    			Bitmap bmp = parentMenu.parentContainer.loadImage(iconPath);
    			if(bmp != null) {
    				imageView = new ImageView(this.getContext());
    				imageView.setImageBitmap(bmp);
    				imageView.setPadding(0, 0, 30, 0);
    				// Row-local ids 1, 2 and 3 let the label be placed RIGHT_OF the icon; they
    				// need only be distinct within one RelativeLayout.
    				imageView.setId(1);
    				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    				imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
    				imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				view.addView(imageView, imageParams);    				
    				
    			}
    		}
    		
    		TextView labelView = new TextView(parent.getContext());
    		labelView.setTextSize(12);
			labelView.setPadding(0, 30, 0, 30);
    		parentMenu.applyTextTheme(labelView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Compared case-insensitively, and placed after applyTextTheme, so the white text
			// overrides the configured cell text colour for the logout row.
			if (entry.child("label").text().equalsIgnoreCase("Log Out")) {
				applyLogoutTheme(view);
				labelView.setTextColor(Color.WHITE);
			}
			labelView.setText(entry.child("label").text());
    		labelView.setId(2);
    		params.addRule(RelativeLayout.CENTER_VERTICAL);

    		// Without an icon, a logout label is centred in the row and any other label sits at
    		// the left edge; with an icon, the label follows it.
    		if(imageView == null) {
				if (entry.child("label").text().equalsIgnoreCase("Log Out")) {
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			} else {
    			params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
    		}
    		
    		view.addView(labelView, params);

    		// Items that carry a nested menu node get a ">" marker at the right edge, styled like
    		// the label but larger.
    		if(entry.child("menu") != null) {
        		TextView menuView = new TextView(parent.getContext());
    			menuView.setTextSize(24);
    			parentMenu.applyTextTheme(menuView);
        		menuView.setText(">");
        		menuView.setId(3);
        		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		view.addView(menuView, menuParams);

    		}
    		
    		return view;
    	}
    }
    
    /**
     * Gives a freshly created submenu this menu's seven colours through duplicate(); init then
     * reparses them from the nested XML, and _fillEmptyConfigFromParent only restores those that
     * come back null.
     */
    private void copyAppearance(MdiRevealMenuFragment subMenu) {
    	subMenu.bgColor = bgColor.duplicate();
    	subMenu.cellBgColor = cellBgColor.duplicate();
    	subMenu.cellTextColor = cellTextColor.duplicate();
    	subMenu.selectedBgColor = selectedBgColor.duplicate();
    	subMenu.separatorColor = separatorColor.duplicate();
    	subMenu.actionBarColor = actionBarColor.duplicate();
    	subMenu.actionBarFontColor = actionBarFontColor.duplicate();
    }
    
	/**
	 * Ignores null and this fragment itself. commit only schedules the replacement, but the action
	 * bar and currentMenuFragment are switched right away.
	 */
	public void openSubMenu(MdiRevealMenuFragment subMenu) {
        if(subMenu != null && subMenu != this) { 
    		FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(parentContainer.menuLayout.getId(), subMenu);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack("RevealMenu");
			transaction.commit();
			
			subMenu.applyActionBarStyle();
			parentContainer.currentMenuFragment = subMenu;
        }
	}

    // close this menu fragment
    private void close(boolean toParent) {
    	if(toParent) {
    		_parent.applyActionBarStyle();
    		parentContainer.currentMenuFragment = _parent;
    		return;
    	}
    	
    	if(!isSubMenu) return;
    	
		if(_parent != null && isSubMenu) {
			getActivity().getFragmentManager().popBackStack();
			
			_parent.applyActionBarStyle();
			parentContainer.currentMenuFragment = _parent;
		}
    }
    
    // jump right back to top level menu
    public void gotoRoot() {
    	if(_parent != null) {
			getActivity().getFragmentManager().popBackStack();
			_parent.gotoRoot();
    	} else {
			applyActionBarStyle();
			parentContainer.currentMenuFragment = this;
    	} 
    }
    
    /**
     * The background applies to any view; divider and selector are set only when it is a ListView.
     */
    @SuppressWarnings("deprecation")
		private void applyTableTheme(View view) {
        view.setBackgroundDrawable(bgColor.getDrawable());
            	
        if(view instanceof ListView) {
        	ListView listView = (ListView)view;
        	listView.setDivider(new ColorDrawable(separatorColor.solidColor));
        	// Divider height is 1 pixel, coloured with the separator's solid colour.
        	listView.setDividerHeight(1);
        	listView.setSelector(selectedBgColor.getDrawable());
        }
    }
    
    @SuppressWarnings("deprecation")
		private void applyCellTheme(View view) {
    	view.setBackgroundDrawable(cellBgColor.getDrawable());
    }

    private void applyLogoutTheme(View view) {
		view.setBackgroundColor(logOutColor);
	}

    private void applyTextTheme(TextView textView) {
    	textView.setTextColor(cellTextColor.solidColor);
		// font size scale factor based on screen resolution; only logged, the configured size is applied as is.
		Point screenSize = MdiUtils.getScreenSize(getActivity().getApplicationContext());
		final float ACCEPTED_RES_SUPPORT = 1400.f;
		final float fontScaleFactor = (float)screenSize.y / ACCEPTED_RES_SUPPORT;
		final float scaledFontSize = cellFontSize;

		MdiUtils.log(this, "Menu Font Scale: Screen height is " + screenSize.y);
		MdiUtils.log(this, "Menu Font Scale: Scale Factor is " + fontScaleFactor);
		MdiUtils.log(this, "Menu Font Scale: Final Font Size is " + scaledFontSize);

		// Size is in sp, so the user's system font scale still applies on top of cellFontSize.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledFontSize);
    	textView.setTypeface(MdiUtils.fontNameToTypeFace(cellFontName), cellFontStyle);
	}

	
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        if (position < 0) { return; }
        
        final XmlDom entry = (XmlDom)l.getItemAtPosition(position);
        
    	if(entry.child("menu")!= null) {
    		// One child fragment is created lazily and reused for every nested menu of this list,
    		// re-inited with the tapped item's XML each time.
    		boolean freshSubMenu = (_subMenu == null);

    		if(freshSubMenu) {
    			_subMenu = new MdiRevealMenuFragment();
    			copyAppearance(_subMenu);
    		}

    		XmlDom xmlMenu = null;
			try {
				// The nested node is reparsed from its string form into a standalone document; if
				// that fails, xmlMenu stays null and init's parseConfiguration throws
				// AssertionError.
				xmlMenu = new XmlDom(entry.child("menu").toString());
			} catch (SAXException e) {
				e.printStackTrace();
			}
			
    		_subMenu.init(parentContainer, this, xmlMenu, _filter);
			openSubMenu(_subMenu);
    	} else {
    		// selected item is a link.
    		if(_parent != null) {
    			gotoRoot();
    		}

    		parentContainer.showContent();

    		// Clears the list's choices so no row stays highlighted when the menu is shown again.
    		getListView().clearChoices();
    		getListView().requestLayout();

    		String link = entry.child("linkUri").text();
    		// The delegate is optional; without one the content is shown but no link is handled.
    		if(parentContainer._delegate != null) {
	    		Log.d("debug", "MdiReveal Menu linkUri==" + link +"label="+entry.child("label").text());
    			parentContainer._delegate.buttonEngaged(parentContainer, link, entry.child("label").text());
    		}
    	}
    }
   	
    /**
     * The root menu ignores this; a submenu closes, and the flag is passed through as close's
     * toParent argument.
     */
    public void navigateUp(boolean osbAction) {
		if(isSubMenu) {
			close(osbAction);
		}
    }    
    
    public void applyActionBarStyle() {
    	
    	// Without a custom action bar there is no back icon or title to update, so nothing
    	// changes.
    	if(parentContainer.customActionBar == null) return;
    	
    	if(!isSubMenu) {
    		parentContainer.backIcon.setVisibility(View.GONE);
			parentContainer.resetTitle();
    	} else {
    		parentContainer.backIcon.setVisibility(View.VISIBLE);
			parentContainer.setTitle(actionBarTitle);
        }

    }
    
    @Override
    public void onResume() {
    	// Only the two package names listed here read the unread count from preferences and pass
    	// it to the container; an absent value arrives as an empty string.
    	if(appPackageName.equalsIgnoreCase("com.dravotec.palottery") || appPackageName.equalsIgnoreCase("com.teldefen.azlottery")) {
            sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            String cloudPageCount = sharedpreferences.getString(cpUnreadCount, "");
            parentContainer.cloudPageUnreadMessageCount(cloudPageCount);
        }

    	super.onResume();
    }
}
