package com.teldefen.mdimobilelib.views.revealmenu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.teldefen.mdimobilelib.MdiColorInfo;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdimobilelib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MdiRevealMenu extends SlidingMenu implements SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener,SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, View.OnClickListener {
    public MdiRevealMenuFragment currentMenuFragment;
    public MdiRevealMenuFragment topMenuFragment;
    protected Activity _mainActivity;
    protected IMdiRevealMenuDelegate _delegate;
    private Handler _toggleTimeout;
    private Time _lastDebugClickTime;
    private int _debugClickCount = 0;
    /**
     * Maximum gap between taps, in milliseconds, for a tap to continue a debug-menu tap sequence.
     */
    private int _debugClickThreshold = 1300;
    private int _debugNumClicksNeeded = 5;
    private String _filter;
    private XmlDom _xmlData;
    private ActionBar _actionBar;
    public View customActionBar;
    public ImageView ncelIcon;
    public ImageView homeIcon;

    public TextView customActionBarTextView;
    public ImageButton menuIcon;
    public ImageButton backIcon;
    private Boolean _loadImagesFromRes;
    private File _imageFolder;

    private MdiColorInfo _actionBarColor = null;
    private MdiColorInfo _actionBarColorOpen = null;
    private int _actionBarFontColor = Color.BLACK;
    private int _actionBarFontColorOpen = Color.BLACK;
    private int _actionBarMenuIconColor = Color.BLACK;
    private int _actionBarCloseIconColor = Color.BLACK;
    private float _actionBarFontSize = 18;
    private float _actionBarFontSizeOpen = 18;
    private String _actionBarFontAlignment = "center";
    private String _actionBarFontAlignmentOpen = "center";
    private String _actionBarFontName = "Default";
    private String _actionBarFontNameOpen = "Default";
    private String _actionBarFontStyle = "bold";
    private String _actionBarFontStyleOpen = "bold";
    private String _actionBarTitle = "";
    private String _actionBarTitleOpen ="";
    private XmlDom _debugMenu = null;
    private  List<XmlDom> _topItems = null;
    public Boolean isNCLottery;
    private ArrayList<String> topItemLinkList = new ArrayList<String>();
    private ArrayList<String> topItemIconList = new ArrayList<String>();

    public String bgColor;
    public String fontColor;
    public LinearLayout menuLayout;
    LayoutInflater inflater;
    RelativeLayout cloudPageLay;
    private TextView badgeNumber;
    /**
     * While true, removing a child from the wrapper no longer shows the action bar again.
     */
    public static boolean isCaesars = false;
    public static String appPackageName;
    /**
     * Static, so the last unread count is shared by every menu instance in the process.
     */
    private static String cloudPageUnreadCount;
    public static final String cpUnreadCount = "cloudPageUnreadCount";
    public static final String mypreference = "sg_lottery";

    public static final String FONTAWESOME = "fontawesome-webfont.ttf";
    public Menu _actionBarMenu;
    SharedPreferences sharedpreferences;
    private TextView msgBox;

    public MdiRevealMenu(Activity mainActivity, XmlDom data, Boolean loadImagesFromRes, IMdiRevealMenuDelegate delegate, String filter) {
        super(mainActivity);

        this._mainActivity = mainActivity;
        this._delegate = delegate;
        this._loadImagesFromRes = loadImagesFromRes;
        this._xmlData = data;
        this._filter = filter;
        appPackageName=mainActivity.getApplicationContext().getPackageName();

        try {
            // The debug menu is optional: if the resource is missing or unreadable, the exception
            // is logged, _debugMenu stays null and getDebugMenu returns null.
            int debugmenuId = MdiUtils.getResourceIdByName(_mainActivity.getPackageName(), "raw", "debug_menu");
            _debugMenu = new XmlDom(_mainActivity.getResources().openRawResource(debugmenuId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        _imageFolder = new File(_mainActivity.getBaseContext().getFilesDir().getAbsolutePath() + "/mdiDynamicConfig");
        this._actionBar = this._mainActivity.getActionBar();

        inflater =(LayoutInflater) _mainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        customActionBar = inflater.inflate(R.layout.custom_actionbar, null);
        // Fills the top-item lists that the home icon reads below. Each call refills
        // topItemLinkList and topItemIconList from the current menu data.
        _parseConfigXml();
        // Sets isNCLottery. It must run before the test below, because unboxing a null Boolean
        // throws NullPointerException.
        getPackageName();

        if(isNCLottery){
            customActionBar = inflater.inflate(R.layout.newactionbar, null);
            ncelIcon = customActionBar.findViewById(R.id.ncel_icon);
            homeIcon = customActionBar.findViewById(R.id.home_icon);
            homeIcon.setOnClickListener(this);

            if(!topItemIconList.isEmpty()) {
                Bitmap homeBitmap = loadImage(topItemIconList.get(0));
                if(homeBitmap != null){
                    homeIcon.setImageBitmap(homeBitmap);
                }
            }

        }else{
            customActionBar = inflater.inflate(R.layout.custom_actionbar, null);
        }

        customActionBarTextView = customActionBar.findViewById(R.id.title_text);
        menuIcon = customActionBar.findViewById(R.id.reveal_icon);
        backIcon = customActionBar.findViewById(R.id.back_icon);
        cloudPageLay= customActionBar.findViewById(R.id.cloudPage);
        msgBox= customActionBar.findViewById(R.id.msg);
        badgeNumber= customActionBar.findViewById(R.id.badger_unreadmsgcount);
        msgBox.setVisibility(View.INVISIBLE);

        // Only these two package names show the cloud-page badge area and the icon-font message
        // box.
        if(appPackageName.equalsIgnoreCase("com.dravotec.palottery") || appPackageName.equalsIgnoreCase("com.teldefen.azlottery")) {
            Typeface fontawesomeFont = FontAwesomeManager.getTypeface(_mainActivity.getApplicationContext(), FONTAWESOME);
            FontAwesomeManager.applyTypeFace(findViewById(R.id.msg), fontawesomeFont);
            msgBox.setTypeface(FontAwesomeManager.getTypeface(_mainActivity.getApplicationContext(), FONTAWESOME));
            cloudPageLay.setVisibility(View.VISIBLE);

            cloudPageLay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }


        menuIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        customActionBar.setOnClickListener(this);

        customActionBarTextView.setClickable(true);
        customActionBarTextView.setOnClickListener(this);

        _actionBar.setDisplayShowHomeEnabled(false);
        _actionBar.setDisplayHomeAsUpEnabled(false);
        _actionBar.setDisplayShowTitleEnabled(false);
        _actionBar.setCustomView(customActionBar);
        _actionBar.setDisplayShowCustomEnabled(true);
        int wrapperId = MdiUtils.getResourceIdByName(_mainActivity.getPackageName(), "id", "wrapper");
        RelativeLayout wrapper = _mainActivity.findViewById(wrapperId);

        final MdiRevealMenu me = this;
        // Adding any child to the wrapper hides the action bar. Removing one shows it again unless
        // isCaesars is set.
        wrapper.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                me._actionBar.hide();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if(!isCaesars)
                    me._actionBar.show();
            }
        });

        // Runs after the action bar views are looked up, so _applyActionBarStyle does not return
        // early.
        this._parseConfigXml();
        this._applyActionBarStyle();
        // The NC lottery menu slides in from the right; all other apps use the left.
        if (isNCLottery) {
            this.setMode(SlidingMenu.RIGHT);
        } else {
            this.setMode(SlidingMenu.LEFT);
        }
        this.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // The shadow drawable is looked up by the resource name "shadow".
        this.setShadowWidth(15);
        int shadowDrawableId = MdiUtils.getResourceIdByName(mainActivity.getPackageName(), "drawable", "shadow");
        if (shadowDrawableId > 0) {
            this.setShadowDrawable(shadowDrawableId); // Non-default
        }
        // When the menu is open, 120 px of the content stays visible beside it.
        this.setBehindOffset(120); // In pixels
        this.setFadeDegree(0.35f);

        this.setFadeEnabled(false);

        // Attach
        this.attachToActivity(mainActivity, SlidingMenu.SLIDING_CONTENT); // SLIDING_CONTENT

        // Builds the menu fragment before the open and close listeners are registered, so no
        // callback fires during setup.
        updateMenuItems(data, this._filter);

        this.setOnOpenListener(this);
        this.setOnOpenedListener(this);
        this.setOnCloseListener(this);
        this.setOnClosedListener(this);

    } // constructor

    /**
     * rightArea describes the closed state and leftArea the open state. Both areas, their bgColor
     * and fontColor, and the rightArea title must be present. Otherwise the chained child().text()
     * calls throw NullPointerException, and Color.parseColor throws IllegalArgumentException on a
     * malformed color.
     */
    private void _parseConfigXml() {
        XmlDom rightArea = _xmlData.child("rightArea");
        XmlDom leftArea = _xmlData.child("leftArea");
        XmlDom topItems = _xmlData.child("topItems");

        topItemIconList.clear();
        topItemLinkList.clear();
        if(topItems != null) {
            this._topItems = topItems.children("item");

            for(XmlDom item : _topItems) {
                if(item.child("icon") != null) {
                    String iconUri = item.child("icon").text();
                    topItemIconList.add(iconUri);
                }
                String linkUri = item.child("linkUri").text();
                topItemLinkList.add(linkUri);
            }
        }

        this._actionBarColor = MdiColorInfo.createFromXml(rightArea.child("bgColor"));
        this._actionBarColorOpen = MdiColorInfo.createFromXml(leftArea.child("bgColor"));

        this._actionBarFontColorOpen = Color.parseColor(leftArea.child("fontColor").text());
        this._actionBarFontColor = Color.parseColor(rightArea.child("fontColor").text());
        bgColor =rightArea.child("bgColor").text();
        fontColor =rightArea.child("fontColor").text();
        Log.d("debug", "MdiRevealMenu bgColor =" + bgColor + " fontColor =" + fontColor);
        XmlDom iconColor = rightArea.child("iconColor");

        // A missing iconColor falls back to the font color of the same area.
        if (iconColor != null) {
            this._actionBarMenuIconColor = Color.parseColor(iconColor.text());
        } else {
            this._actionBarMenuIconColor = this._actionBarFontColor;
        }

        iconColor = leftArea.child("iconColor");
        if (iconColor != null) {
            this._actionBarCloseIconColor = Color.parseColor(iconColor.text());
        } else {
            this._actionBarCloseIconColor = this._actionBarFontColorOpen;
        }

        this._actionBarTitle = rightArea.child("title").text();
        if (leftArea.child("title") != null) {
            this._actionBarTitleOpen = leftArea.child("title").text();
        } else {
            this._actionBarTitleOpen = this._actionBarTitle;
        }

        // For example, leftArea 20 with no rightArea size gives 20 for both states.
        XmlDom closedFontSize = rightArea.child("fontSize");
        XmlDom openFontSize = leftArea.child("fontSize");
        if (openFontSize != null && closedFontSize == null) {
            // Use open font size, if not otherwise specified
            closedFontSize = openFontSize;
        }
        if (closedFontSize != null) {
            // The closed size is parsed as an integer, so a value like "18.5" throws
            // NumberFormatException. The open size below accepts decimals.
            this._actionBarFontSize = Integer.parseInt(closedFontSize.text());
        } // end saving the font size value
        if (openFontSize!= null) {
            this._actionBarFontSizeOpen = Float.parseFloat(openFontSize.text());
        }else{
            this._actionBarFontSizeOpen = this._actionBarFontSize;
        }


        // Handle "fontAlignment" attribute
        XmlDom fontAlignment = rightArea.child("fontAlignment");
        if (fontAlignment != null) {
            this._actionBarFontAlignment = fontAlignment.text();
        }

        // Every open-state style value that is absent falls back to the closed-state value; absent
        // closed values keep the field defaults.
        fontAlignment = leftArea.child("fontAlignment");
        if (fontAlignment != null) {
            this._actionBarFontAlignmentOpen = fontAlignment.text();
        } else {
            this._actionBarFontAlignmentOpen = this._actionBarFontAlignment;
        }

        // Handle Font Name attribute
        XmlDom fontName = rightArea.tag("android");
        if (fontName != null) {
            this._actionBarFontName = fontName.text();
        }

        fontName = leftArea.tag("android");
        if (fontName != null) {
            this._actionBarFontNameOpen = fontName.text();
        } else {
            this._actionBarFontNameOpen = this._actionBarFontName;
        }

        // Handle Font Style Attribute
        XmlDom fontStyle = rightArea.tag("fontStyle");
        if (fontStyle != null) {
            this._actionBarFontStyle = fontStyle.text();
        }

        fontStyle = leftArea.tag("fontStyle");
        if (fontStyle != null) {
            this._actionBarFontStyleOpen = fontStyle.text();
        } else {
            this._actionBarFontStyleOpen = this._actionBarFontStyle;
        }
    } // _parseConfigXml

    /**
     * Matching ignores case, and anything other than left or right centers the text. For example,
     * "Right" gives RIGHT and "justify" gives CENTER.
     */
    private int _alignmentToGravity(String alignment) {
        int resVal = Gravity.CENTER; // By default
        String lowerCaseAlignment = alignment.toLowerCase();
        if (lowerCaseAlignment.equals("left")) {
            resVal = Gravity.LEFT;
        } else if (lowerCaseAlignment.equals("right")) {
            resVal = Gravity.RIGHT;
        }
        return resVal;
    }

    public static class FontAwesomeManager {

        public static Typeface getTypeface(Context context, String font) {
            // Creates a new Typeface from the asset on every call.
            return Typeface.createFromAsset(context.getAssets(), font);
        }

        /**
         * Recurses through ViewGroups and sets the typeface only on TextViews; other views are
         * left unchanged.
         */
        public static void applyTypeFace(View v, Typeface typeface) {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyTypeFace(child, typeface);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        }
    }

    private void _applyActionBarStyle() {
        if (customActionBar == null) {
            // Style may be applied before construction is complete.
            return;
        }

        // Menu item colors
        menuIcon.setColorFilter(Color.argb(Color.alpha(_actionBarMenuIconColor),
                Color.red(_actionBarMenuIconColor),
                Color.green(_actionBarMenuIconColor),
                Color.blue(_actionBarMenuIconColor)));
        backIcon.setColorFilter(Color.argb(Color.alpha(_actionBarCloseIconColor),
                Color.red(_actionBarCloseIconColor),
                Color.green(_actionBarCloseIconColor),
                Color.blue(_actionBarCloseIconColor)));

        Point screenSize = MdiUtils.getScreenSize(_mainActivity.getApplicationContext());
        msgBox.setTextColor(_actionBarFontColor);

        // Open state uses the *Open values and hides the menu icon and cloud page. Closed state
        // restores the closed values and empties the current fragment's back stack, so the menu
        // next opens at its top level.
        if (this.isMenuShowing()) {
            Log.d("debug", "MdiRevealMenu isMenuShowing==");
            if(isNCLottery){
                homeIcon.setVisibility(View.GONE);
                customActionBarTextView.setVisibility(View.VISIBLE);
                ncelIcon.setVisibility(View.GONE);
            }
            customActionBar.setBackgroundDrawable(_actionBarColorOpen.getDrawable());
            customActionBarTextView.setTextColor(this._actionBarFontColorOpen);
            customActionBarTextView.setTypeface(MdiUtils.fontNameToTypeFace(this._actionBarFontNameOpen), MdiUtils.fontStyleNameToStyle(this._actionBarFontStyleOpen));
            customActionBarTextView.setText(this._actionBarTitleOpen);
            customActionBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this._actionBarFontSizeOpen);
            customActionBarTextView.setGravity(this._alignmentToGravity(this._actionBarFontAlignmentOpen));
            menuIcon.setVisibility(View.GONE);
            cloudPageLay.setVisibility(View.GONE);
        } else {
            customActionBar.setBackgroundDrawable(_actionBarColor.getDrawable());
            customActionBarTextView.setTextColor(this._actionBarFontColor);
            customActionBarTextView.setTypeface(MdiUtils.fontNameToTypeFace(this._actionBarFontName), MdiUtils.fontStyleNameToStyle(this._actionBarFontStyle));
            customActionBarTextView.setText(this._actionBarTitle);
            customActionBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this._actionBarFontSize);
            customActionBarTextView.setGravity(this._alignmentToGravity(this._actionBarFontAlignment));
            menuIcon.setVisibility(View.VISIBLE);
            if (appPackageName.equalsIgnoreCase("com.dravotec.palottery") || appPackageName.equalsIgnoreCase("com.teldefen.azlottery")) {
                // A missing stored count defaults to "", which hides the badge.
                sharedpreferences = _mainActivity.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                String count=sharedpreferences.getString(cpUnreadCount,"");
                cloudPageLay.setVisibility(View.VISIBLE);
                cloudPageUnreadMessageCount(count);
            }
            backIcon.setVisibility(View.GONE);
            if(isNCLottery) {
                homeIcon.setVisibility(View.VISIBLE);
                ncelIcon.setVisibility(View.VISIBLE);
                customActionBarTextView.setVisibility(View.GONE);
            }
            if(currentMenuFragment != null) {
                currentMenuFragment.isSubMenu = false;
                if(currentMenuFragment.getFragmentManager() != null) {
                    // The count is read once because popBackStack is asynchronous and the entry
                    // count does not drop inside the loop.
                    int count = currentMenuFragment.getFragmentManager().getBackStackEntryCount();
                    for(int i = 1; i <= count; i++) {
                        currentMenuFragment.getFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    public void cloudPageUnreadMessageCount(String count){
        Log.d("debug", "onResume MdiRevealFrag Count 2=" + count);
        cloudPageUnreadCount=count;
        // The badge is shown only for a non-empty count other than "0". A non-numeric count throws
        // NumberFormatException. Counts above 99 display as "99+". Text size shrinks with length:
        // "7" uses 14sp, "42" uses 12sp and "99+" uses 10sp.
        if(cloudPageUnreadCount!=null && !cloudPageUnreadCount.isEmpty() &&! cloudPageUnreadCount.equalsIgnoreCase("0")) {
            badgeNumber.setVisibility(View.VISIBLE);
            if(Integer.parseInt(cloudPageUnreadCount)>99)
                cloudPageUnreadCount="99+";
            if(cloudPageUnreadCount.length()==1){
                badgeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            }else if(cloudPageUnreadCount.length()==2){
                badgeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            }else if(cloudPageUnreadCount.length()==3){
                badgeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            badgeNumber.setText(cloudPageUnreadCount);
        }else{
            badgeNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the menu contents with a new top-level fragment built from data and filter. The
     * config is parsed again first.
     */
    public void updateMenuItems(XmlDom data, String filter) {
        this._filter = filter;
        this._xmlData = data;

        this._parseConfigXml();

        if (menuLayout == null) {
            menuLayout = new LinearLayout(_mainActivity.getBaseContext());
            // The fixed id is both the fragment container and the key for findFragmentById below,
            // so both uses must agree.
            menuLayout.setId(49);
            menuLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            menuLayout.setLayoutParams(relativeParams);
            setMenu(menuLayout);
        }

        // Pop all contents in the menu
        FragmentManager fm = _mainActivity.getFragmentManager();

        // Only pop the back stack while the window is shown
        View rootView = _mainActivity.getWindow().getDecorView().getRootView();
        boolean isVisible = rootView.isShown();
        if (isVisible) {
            // Pops every entry down to and including the one named "RevealMenu".
            fm.popBackStackImmediate("RevealMenu", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Now, repopulate it
        // Build new fragment
        MdiRevealMenuFragment frag = new MdiRevealMenuFragment();
        frag.init(this, this._xmlData, this._filter);
        FragmentTransaction ft = _mainActivity.getFragmentManager().beginTransaction();
        Fragment currentFocused = _mainActivity.getFragmentManager().findFragmentById(menuLayout.getId());
        // Removes the previous menu fragment so the container holds only the new one.
        if (currentFocused != null) {
            ft.remove(currentFocused);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);


        try
        {
            ft.add(menuLayout.getId(), frag);
            ft.commitAllowingStateLoss();

        } catch(IllegalStateException e)
        {
            // If the commit is rejected, topMenuFragment and currentMenuFragment keep pointing at
            // the previous fragment.
            return;
        }

        this.topMenuFragment = frag;
        this.currentMenuFragment = frag;

    } // updateMenuItems

    /**
     * For the NC lottery layout, the bar is restyled immediately on toggle as well as in the open
     * and close callbacks.
     */
    @Override
    public void toggle(boolean animated) {
        super.toggle(animated);
        if (isNCLottery) {
            this._applyActionBarStyle();
        }
    }

    /**
     * The source is chosen by _loadImagesFromRes. The result is null whenever BitmapFactory cannot
     * decode the image.
     */
    public Bitmap loadImage(String imagePath) {
        if (_loadImagesFromRes) {
            Log.d("debug", "loadImage FromRes");
            return _loadImageFromRes(imagePath);
        } else {
            Log.d("debug", "loadImage FromImageFolder");
            return _loadImageFromImageFolder(imagePath);
        }
    }

    /**
     * currentMenuFragment must be non-null here. After this call _mainActivity is null, so methods
     * that use it throw NullPointerException.
     */
    public void Remove(){

        menuLayout.removeAllViews();
        currentMenuFragment.getFragmentManager().popBackStack();
        topMenuFragment = null;
        currentMenuFragment = null;
        _mainActivity = null;
    }

    private Bitmap _loadImageFromRes(String imagePath) {
        Log.d("debug", "loadImage FromRes Path =" + imagePath);
        int resId = MdiUtils.getResIdFromImagePath(imagePath, this.getContext(), _mainActivity.getApplicationContext().getPackageName());
        return BitmapFactory.decodeResource(this.getResources(), resId);
    }

    private Bitmap _loadImageFromImageFolder(String imagePath) {
        Log.d("debug", "loadImage FromImageFolder Path =" + imagePath);
        String fullPath = MdiUtils.getImageFullPath(imagePath, this._imageFolder, this.getContext().getApplicationContext());
        return BitmapFactory.decodeFile(fullPath);
    }

    /**
     * At the top level, or with no fragment, this toggles the menu. Inside a submenu it goes up
     * one level instead.
     */
    public void navigateUp(boolean animated) {
        if ((currentMenuFragment == null) || (!currentMenuFragment.isSubMenu)) {
            this.toggle();
        } else {
            currentMenuFragment.navigateUp(animated);
        }
    }

    // Slidingmenu callbacks
    @Override
    public void onClose() {
        // The bar is restyled as soon as closing starts, before the delegate is told.
        this._applyActionBarStyle();
        if(this._delegate != null)
            this._delegate.nativeShellMenuWillClose();
    }

    @Override
    public void onClosed() {
        if(this._delegate != null)
            this._delegate.nativeShellMenuClosed();
    }

    @Override
    public void onOpen() {
        // Opening only restyles the bar; the delegate is notified from onOpened.
        Log.d("debug", "Called when Open action is initiated");
        this._applyActionBarStyle();
    }

    @Override
    public void onOpened() {
        if (isNCLottery) {
            this._applyActionBarStyle();
        }
        if(this._delegate != null)
            this._delegate.nativeShellMenuOpened();
    }

    public void setTitle(String title) {
        customActionBarTextView.setText(title);
    }

    /**
     * Restores the configured title for the current state after setTitle overrode it.
     */
    public void resetTitle() {
        if (this.isMenuShowing()) {
            customActionBarTextView.setText(this._actionBarTitleOpen);
        } else {
            customActionBarTextView.setText(this._actionBarTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Back navigates up at once. Taps on the bar, title or menu icon reschedule a single
        // navigateUp 150 ms after the latest tap, so a quick burst toggles only once.
        if (v.getId() == R.id.back_icon) {
            this.navigateUp(false);
        } else if (v.getId() == R.id.custom_actionbar || v.getId() == R.id.title_text || v.getId() == R.id.reveal_icon) {
            if (_toggleTimeout != null) {
                _toggleTimeout.removeCallbacksAndMessages(null);
                _toggleTimeout = null;
            } // cancel a toggle that is already pending

            // Set the toggle timeout
            final MdiRevealMenu me = this;
            _toggleTimeout = new Handler();
            _toggleTimeout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    me.navigateUp(false);
                    me._toggleTimeout = null;
                }
            }, 150);
            // Check for multiple taps to show hidden administrative menu
            _checkDebugMenuTaps();
        }

        // Checked separately from the branches above; the home icon sends the first top-item link,
        // if there is one.
        if(v.getId() == R.id.home_icon) {
            if(!topItemLinkList.isEmpty()) {
                this._delegate.buttonEngaged(this, topItemLinkList.get(0), "Home");
            }
        }
    } // on click

    /**
     * The very first tap only records the time. Each later tap within 1300 ms of the previous one
     * adds to the count, and five such taps trigger the debug menu, so six quick taps are needed
     * the first time. A slower tap restarts the count at 1, after which four more quick taps
     * trigger it. After a trigger the count is 0 and five more quick taps are needed.
     */
    private void _checkDebugMenuTaps() {
        if (_toggleTimeout == null) {
            // Only count taps while a toggle is pending
            return;
        }

        if (_lastDebugClickTime == null) {
            // The first click counts, but sets the threshold.
            _lastDebugClickTime = new Time();
            _lastDebugClickTime.setToNow();
            return;
        }

        Time now = new Time();
        now.setToNow();
        // Elapsed wall-clock milliseconds since the previous counted tap.
        long diff = now.toMillis(true) - _lastDebugClickTime.toMillis(true);
        if (diff < _debugClickThreshold) {
            _debugClickCount++;
            if (_debugClickCount >= _debugNumClicksNeeded) {
                this._delegate.buttonEngaged(this, "showDebugMenu", "Debug Menu");
                _debugClickCount = 0;
            }
        } else {
            // Restarting sequence
            _debugClickCount = 1;
        }
        _lastDebugClickTime = now;
    }

    public XmlDom getDebugMenu() {
        return this._debugMenu;
    }

    /**
     * Only the package name "com.teldefen.ncel" (case-insensitive) enables the NC lottery layout; every
     * other package clears the flag.
     */
    public void getPackageName() {

        String packageName=_mainActivity.getApplicationContext().getPackageName();

        if(packageName.equalsIgnoreCase("com.teldefen.ncel")) {
            isNCLottery = true;
        }else {
            isNCLottery = false;
        }
    }
} // MdiRevealMenu
