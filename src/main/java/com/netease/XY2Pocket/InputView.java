/*
 * Shows a one-line text entry dialog for native code and reports its text back through
 * NativeInterface: every edit goes to NativeOnInputChange, and each session ends with one
 * NativeOnInputFinish call flagged true for OK or Done and false for cancel. Three layouts are
 * inflated up front, and setInputViewType picks one as the dialog content and sets its window
 * placement. It must run before show, because m_view is unset until it first runs and inputFinish
 * resets the choice to none. The setters for text, hint, type, font and location store the value
 * and, while the dialog shows, also push it to the widget on the UI thread; show(true) applies all
 * stored values, installs the character filter and raises the soft keyboard after a short delay.
 * While the keyboard is up, a global layout listener on the activity moves a normal-layout dialog
 * so its bottom meets the top of the keyboard.
 */
package com.netease.XY2Pocket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.neox.NativeInterface;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/*
 * class for inputview
 * it should be:
 * (1) a non-fullscreen, low profile modal dialog, looks smaller than the activity. click outside the dialog will cancel
 * (2) when keyboard is displayed, dialog should stays above keyboard
 */

public class InputView {

    private Activity m_activity;

    private View m_view;
    private EditText m_editText;
    private Button m_okBtn;
    private Button m_cancelBtn;
    private View.OnClickListener m_okBtnListener;
    private View.OnClickListener m_cancelBtnListener;
    /**
     * show() puts m_text and m_hint into the field; typing never updates m_text, so getText
     * returns the last value set, not what the user typed.
     */
    private String m_text;
    private String m_hint;
    /**
     * Public and read only by getDefaultInputType; setFilterPattern and setType change m_type, not
     * this field.
     */
    public int m_default_type = InputType.TYPE_CLASS_TEXT;
    /**
     * Applied to the field on each show and by setType while showing; setFilterPattern also writes
     * it.
     */
    private int m_type = InputType.TYPE_CLASS_TEXT;
    /**
     * True when no session is open; show(true) clears it and inputFinish sets it again, so native
     * gets one finish call per session.
     */
    private boolean m_input_finished = true;
    /**
     * Screen rect of the dialog, set by setLocation and overwritten by show() for normal layouts
     * and by the keyboard layout listener.
     */
    private Rect m_location = new Rect();
    private boolean m_borderless;
    private boolean m_isVertical;
    private Drawable m_oldEditTextBg;
    /**
     * Both are applied by updateFont; the size is in raw pixels.
     */
    private int m_fontColor;
    private float m_fontSize;

    private int m_windowHeight = 150;
    private int m_windowWidth = 1000;

    private int m_paddingLeft;
    private int m_paddingRight;
    private int m_paddingTop;
    private int m_paddingBottom;

    private int m_defaultFontColor;
    private float m_defaultFontSize;

    /**
     * Zero leaves the field's IME options as they were at show; any positive value is ORed with
     * IME_FLAG_NO_EXTRACT_UI.
     */
    private int m_returnKeyType;

    private Dialog m_dialog = null;

    /**
     * Indexed by InputViewType and filled once in createView.
     */
    View[] m_dialog_views = new View[InputViewType.TYPE_MAX];
    /**
     * Set by setInputViewType, clamped to 0..2, and reset to TYPE_NONE by inputFinish;
     * updateLocation and the layout listener act on it.
     */
    int m_input_view_type; //0:simple horizontal, 1:simple vertical, 2:transparent

    /**
     * Empty means show() installs no filter; otherwise it is a regex that each inserted chunk must
     * match entirely.
     */
    private String m_filter_pattern = "";
    // Each field gets its watcher once, however often it is chosen again.
    private final HashSet<EditText> m_watched_texts = new HashSet<>();

    private Handler keyboardHandler = new Handler(Looper.getMainLooper());
    private int keyboardShowDelayTime = 200;
    /**
     * The activity's decor view and a reusable rect for its drawing bounds, both read by the
     * global layout listener.
     */
    private Rect mainDecorViewRect;
    private View mainDecorView;
    /**
     * Set true by show's delayed runnable; the layout listener returns at once until then.
     */
    private boolean bKeyboardShowing;
    int[] location = new int[2];

    /**
     * ORed with the return key type in show() so that a landscape keyboard does not replace the
     * dialog with a full-screen extract editor.
     */
    static final int IME_FLAG_NO_EXTRACT_UI = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

    /**
     * Codes accepted by setFilterPattern.
     */
    static final int TYPE_NONE = 5;
    static final int TYPE_ALPHABET = 2;
    static final int TYPE_NUMBER = 1;
    static final int TYPE_ALPHANUMERIC = 3;
    static final int TYPE_NORMAL = 0;
    /**
     * No regex case; setFilterPattern maps it to the password input variation with no character
     * filter.
     */
    static final int TYPE_PASSWORD = 99;
    static final int TYPE_EMAILADDRESS = 4;

    //same values as EditorInfo of android sdk
    static final int IME_ACTION_NONE = EditorInfo.IME_ACTION_NONE;
    static final int IME_ACTION_GO = EditorInfo.IME_ACTION_GO;
    static final int IME_ACTION_SEARCH = EditorInfo.IME_ACTION_SEARCH;
    static final int IME_ACTION_SEND = EditorInfo.IME_ACTION_SEND;
    static final int IME_ACTION_NEXT = EditorInfo.IME_ACTION_NEXT;
    static final int IME_ACTION_DONE = EditorInfo.IME_ACTION_DONE;
    static final int IME_ACTION_PREVIOUS = EditorInfo.IME_ACTION_PREVIOUS;

    /**
     * Indices into m_dialog_views; TYPE_MAX is the array size, and TYPE_NONE marks that no layout
     * is chosen, as inputFinish leaves it.
     */
    class InputViewType {
        static final int TYPE_NONE = -1;
        static final int TYPE_NORMAL = 0;
        static final int TYPE_NORMAL_VERTICAL = 1;
        static final int TYPE_TRANSPARENT = 2;
        static final int TYPE_MAX = 3;
    };

    public int getDefaultFontColor() {
        return m_defaultFontColor;
    }

    public float getDefaultFontSize() {
        return m_defaultFontSize;
    }

    public int getDefaultInputType() {
        return m_default_type;
    }

    /**
     * The pattern takes effect only on the next show(), where the filter is installed. Cases 0 to
     * 3 and unknown codes all set the plain text input class, so the regex alone limits the
     * characters.
     */
    public void setFilterPattern(int pattern) {
        switch(pattern) {
            case TYPE_NORMAL:  //all
                m_filter_pattern = "";
                m_type = InputType.TYPE_CLASS_TEXT;
                break;
            case TYPE_NUMBER:  //number
                // Every character of each inserted chunk is checked: "7x" and "x7" are rejected.
                m_filter_pattern = "[0-9]*";
                m_type = InputType.TYPE_CLASS_TEXT;
                break;
            case TYPE_ALPHABET:  //alphabet
                m_filter_pattern = "[a-zA-Z]*";
                m_type = InputType.TYPE_CLASS_TEXT;
                break;
            case TYPE_ALPHANUMERIC:  //alphanumeric
                m_filter_pattern = "[0-9a-zA-Z]*";
                m_type = InputType.TYPE_CLASS_TEXT;
                break;
            // For example, this keeps letters, digits, dot, underscore, hyphen and @, and also
            // asks for the email keyboard variant.
            case TYPE_EMAILADDRESS:  //emailaddress
                m_filter_pattern = "[a-zA-Z0-9._\\-@]*";
                m_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            // No regex here; the password variation masks the text and allows any character.
            case TYPE_PASSWORD:  //password
                m_filter_pattern = "";
                m_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            // Covers TYPE_NONE (5) and any unknown code.
            default:  //default is all
                m_filter_pattern = "";
                m_type = InputType.TYPE_CLASS_TEXT;
                break;
        }
    }

    public void setReturnKeyType(int type) {
        // Stored only; it takes effect on the next show(), even if the dialog is visible now.
        m_returnKeyType = type;
    }

    public void setType(int type) {
        // Stored at once; pushed to the live field only while the dialog shows, and otherwise
        // applied at the next show().
        m_type = type;
        if (isVisible()) {
            // View calls are posted to the UI thread, so this setter can be called from any
            // thread.
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_editText.setInputType(m_type);
                }
            });
        }
    }

    public int getType() {
        return m_type;
    }

    public void setHint(String hint) {
        // Same store-then-push pattern as setType.
        m_hint = hint;
        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_editText.setHint(m_hint);
                }
            });
        }
    }

    public String getHint() {
        return m_hint;
    }

    public void setText(String text) {
        m_text = text;
        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cursor is moved to the end so typing continues after the new text.
                    m_editText.setText(m_text);
                    Editable etext = m_editText.getText();
                    if(etext!=null){
                        m_editText.setSelection(etext.length());
                    }
                }
            });
        }
    }

    public String getText() {
        return m_text;
    }

    /**
     * Created in the constructor; show() registers it only when the field lacks window focus after
     * the delay, and it is removed once it fires or when the dialog is dismissed.
     */
    ViewTreeObserver.OnWindowFocusChangeListener m_focus_listener;

    public void show(boolean show) {
        // Returns early when the dialog is already in the requested state, so a repeated
        // show(true) does not restart a session; the state is read on the calling thread before
        // the UI work is posted.
        if (show == m_dialog.isShowing()) {
            return;
        }

        if (show) {
            m_input_finished = false;
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_dialog.show();


                    switch (m_input_view_type) {
                        // The window takes the exact rect from setLocation: for Rect(10,20,310,70)
                        // it sits at x 10, y 20, 300 wide and 50 high.
                        case InputViewType.TYPE_TRANSPARENT: {
                            Window window = m_dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            window.setAttributes(lp);
                            lp.x = m_location.left;
                            lp.y = m_location.top;
                            lp.width = m_location.width();
                            lp.height = m_location.height();
                            window.setAttributes(lp);
                        }
                        break;
                        case InputViewType.TYPE_NORMAL:
                        case InputViewType.TYPE_NORMAL_VERTICAL: {
                            // After layout, m_location records the view's measured size at y 1080,
                            // and the layout listener later uses its height; a 2000 by 140 view
                            // gives the rect (0, 1080, 2000, 1220).
                            final int windowHeight = 1080;
                            // Posted to the view so the measured size is read after layout has
                            // run.
                            m_view.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_location.left = 0;
                                    m_location.right = m_view.getMeasuredWidth();
                                    m_location.top = windowHeight;
                                    m_location.bottom = m_view.getMeasuredHeight() + windowHeight;
                                }
                            });
                        }
                        break;
                    }

                    // The field is made focusable and enabled on each show, before focus is
                    // requested.
                    m_editText.setFocusable(true);
                    m_editText.setEnabled(true);

                    //show soft keyboard
                    m_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runs 100 ms later, once the dialog window is up; setting the
                            // flag turns on the layout listener, and because showSoftInput needs
                            // the field to have window focus, the keyboard otherwise waits for
                            // m_focus_listener.
                            bKeyboardShowing = true;
                            m_editText.requestFocusFromTouch();

                            if (m_editText.hasWindowFocus()) {
                                InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(m_editText, InputMethodManager.SHOW_IMPLICIT);
                            }
                            else {
                                m_dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(m_focus_listener);
                            }
                        }
                    }, 100);

                    m_editText.setInputType(m_type);

                    // Moves the window only for the transparent layout; normal layouts are placed
                    // by setInputViewType and the layout listener.
                    updateLocation();
                    updateFont();
                    // A null or empty m_text or m_hint clears whatever the previous session left
                    // in the reused field.
                    if (m_text != null && m_text.length() > 0) {
                        m_editText.setText(m_text);
                        Editable etext = m_editText.getText();
                        if(etext != null){
                            m_editText.setSelection(etext.length());
                        }
                    } else {
                        m_editText.setText("");
                    }

                    if (m_hint != null && m_hint.length() > 0) {
                        m_editText.setHint(m_hint);
                    } else {
                        m_editText.setHint("");
                    }

                    // Example: IME_ACTION_DONE gives imeOptions NO_EXTRACT_UI | DONE, and the Done
                    // key then ends input with valid true through the editor action listener.
                    if (m_returnKeyType > 0) {
                        m_editText.setImeOptions(IME_FLAG_NO_EXTRACT_UI | m_returnKeyType);
                    }

                    // The filter sees each inserted chunk, such as a key, a paste or an
                    // autocomplete, and keeps or drops it whole; with an empty pattern any earlier
                    // filter is removed.
                    if (m_filter_pattern.length() != 0) {
                        m_editText.setFilters(new InputFilter[]{new InputFilter(){
                            public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend){
                                // Deletions arrive with an empty source, which is passed through
                                // so backspace keeps working.
                                if(src.equals("")){ // for backspace
                                    return src;
                                }
                                // A rejected chunk is dropped whole rather than trimmed to its
                                // allowed characters, and the text already in the field stays.
                                if(src.toString().matches(m_filter_pattern)){
                                    return src;
                                }
                                return "";
                            }
                        }});
                    } else {
                        m_editText.setFilters(new InputFilter[] {});
                    }
                }
            });
        } else {
            // Hiding goes through inputFinish with valid false, so native gets a cancel result.
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inputFinish(false);
                }
            });
        }
    }

    /**
     * createView must run first because it builds m_dialog, which the rest of the constructor
     * uses.
     */
    public InputView(Activity activity) {
        m_activity = activity;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        createView(m_activity);

        // Orientation is read once from the display size at construction; a display wider than
        // high counts as horizontal.
        if(displayMetrics.widthPixels > displayMetrics.heightPixels){
            m_isVertical = false;
        }else{
            m_isVertical = true;
        }

        // Layout 0 is the initial content until setInputViewType swaps it.
        m_dialog.setContentView(m_dialog_views[0]);

        m_focus_listener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean focus) {
                // Shows the keyboard only if focus was gained, and removes itself either way, so
                // it runs once per registration.
                if (focus) {
                    InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_editText, InputMethodManager.SHOW_IMPLICIT);
                }

                m_dialog.getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
            }
        };

        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes a listener that is still pending when the dialog closes before gaining
                // focus, so a later focus change cannot raise the keyboard.
                m_dialog.getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(m_focus_listener);
            }
        });
    }

    public void createView(Activity activity) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // The activity must be a Client; its cutout info supplies the safe-area padding.
        CutOutInfo cutoutinfo = ((Client)activity).isNotchScreen();

        m_dialog = new Dialog(m_activity);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No dimming, and cancel on an outside touch or back, so the activity stays fully visible
        // and a tap outside ends input as a cancel.
        m_dialog.getWindow().setDimAmount(0.0f);
        m_dialog.setCanceledOnTouchOutside(true);
        m_dialog.setCancelable(true);
        m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Outside taps and back report a cancel; the keyboard is then hidden after 10 ms
                // from a Timer thread, and the timer cancels itself after one run.
                inputFinish(false);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = m_activity.getWindow().peekDecorView();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        timer.cancel();
                    }
                }, 10);
            }
        });

        // All three layouts are inflated once and kept, so switching type reuses the same views.
        m_dialog_views[0] = inflater.inflate(R.layout.inputview, null);
        m_dialog_views[1] = inflater.inflate(R.layout.inputview2, null);
        m_dialog_views[2] = inflater.inflate(R.layout.inputview_transparent, null);
        m_dialog_views[0].setPadding(cutoutinfo.mSafeAreaLeft, 0, cutoutinfo.mSafeAreaRight, 0);
        // This call replaces the one above, so the side padding of layout 0 is the safe-area inset
        // plus 150 px on each side.
        m_dialog_views[0].setPadding(cutoutinfo.mSafeAreaLeft+150, 0, cutoutinfo.mSafeAreaRight+150, 0);

        // The transparent layout's field loses its padding and background so its text sits exactly
        // in the rect from setLocation.
        EditText transparentView = m_dialog_views[2].findViewById(R.id.edit_text);
        transparentView.setPadding(0, 0, 0, 0);
        transparentView.setIncludeFontPadding(true);
        transparentView.setBackgroundColor(Color.TRANSPARENT);

        View view = m_dialog_views[0];
        // Until setInputViewType runs, m_editText is layout 0's field.
        m_editText = view.findViewById(R.id.edit_text);
        if (m_watched_texts.add(m_editText)) m_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires both for typing and for the setText in show(), so native also sees the
                // preset text.
                NativeInterface.NativeOnInputChange(s.toString());
            }
        });
        m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Only the Done action ends input; other actions return false so the field handles
                // them as usual.
                if (actionID == IME_ACTION_DONE) {
                    inputFinish(true);
                    return true;
                }
                return false;
            }
        });
        // Captured from layout 0's field before updateFont ever runs, so getDefaultFontColor and
        // getDefaultFontSize report the layout's own look, with the size in pixels.
        m_oldEditTextBg = m_editText.getBackground();
        m_defaultFontColor = m_editText.getCurrentTextColor();
        m_defaultFontSize = m_editText.getTextSize();

        // OK and Cancel exist only in layout 0's view; they end input with valid true and false.
        m_okBtn = view.findViewById(R.id.ok_button);
        m_okBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputFinish(true);
            }
        };
        m_okBtn.setOnClickListener(m_okBtnListener);

        m_cancelBtn = view.findViewById(R.id.cancel_button);
        m_cancelBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputFinish(false);
            }
        };
        m_cancelBtn.setOnClickListener(m_cancelBtnListener);

        mainDecorView = activity.getWindow().getDecorView();
        mainDecorViewRect = new Rect();

        //while the keyboard is showing, keep the normal input view right above it
        activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bKeyboardShowing) {
                    return;
                }

                // Transparent layouts keep the rect from setLocation, and TYPE_NONE after
                // inputFinish stops any moving.
                if (m_input_view_type != InputViewType.TYPE_NORMAL && m_input_view_type != InputViewType.TYPE_NORMAL_VERTICAL) {
                    return;
                }

                Rect offset = new Rect();
                View view = mainDecorView.getRootView();

                // The visible display frame excludes the area under the keyboard; comparing it
                // with the decor view's drawing rect gives the gap at the top or bottom.
                view.getWindowVisibleDisplayFrame(offset);
                mainDecorView.getDrawingRect(mainDecorViewRect);

                int offset_t = Math.abs(mainDecorViewRect.top - offset.top);
                int offset_b = Math.abs(mainDecorViewRect.bottom - offset.bottom);

                // A negative frame bottom falls back to the frame's top.
                int bottom = (offset.bottom < 0) ? offset.top : offset.bottom;

                int offset2 = Math.max(offset_b, offset_t);
                // The dialog's bottom is pinned to the visible frame's bottom and its height is
                // kept: a frame bottom of 700 and a height of 140 give a top of 560.
                if ((offset2 > 200 || (offset2 >= 0 && offset2 <= 200)) && bKeyboardShowing) {
                    int height = m_location.height();
                    m_location.top = bottom - height;
                    m_location.bottom = bottom;

                    Window window = m_dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // These flags let the window sit anywhere on screen, past the usual layout
                    // limits, at the exact x and y measured from the top-left.
                    lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    lp.x = m_location.left;
                    lp.y = m_location.top;

                    window.setAttributes(lp);
                }
            }
        });
    }


    public boolean isVisible() {
        return m_dialog.isShowing();
    }

    public void inputFinish(boolean valid) {
        // The flag makes this run once per session, however many of OK, Done, cancel, back or
        // show(false) fire.
        if (!m_input_finished) {
            m_input_finished = true;
            // Resets the layout choice, so setInputViewType must be called again before the next
            // show, and the layout listener stops moving the dialog.
            m_input_view_type = InputViewType.TYPE_NONE;
            m_dialog.dismiss();

            // The text is read from the field, not from m_text, so native gets what the user
            // typed.
            String inputString = m_editText.getText().toString();
            // The keyboard is hidden after 10 ms on a Timer thread using the activity decor view's
            // token, and the timer is cancelled after one run.
            Timer timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = m_activity.getWindow().peekDecorView();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    timer1.cancel();
                }
            }, 10);
            NativeInterface.NativeOnInputFinish(inputString, valid);
        }
    }

    private void inputChanged(boolean valid) {
        // Sends the field's current text to native, as the watchers' afterTextChanged does for
        // each edit.
        String inputString = m_editText.getText().toString();
        NativeInterface.NativeOnInputChange(inputString);
    }

    public void setLocation(int x, int y, int width, int height) {
        // Width and height become right and bottom: (10, 20, 300, 50) gives Rect(10, 20, 310, 70),
        // and getLocation returns [10, 20, 300, 50].
        m_location = new Rect(x, y, x + width, y + height);
        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLocation();
                }
            });
        }
    }

    public int[] getLocation() {
        // After a normal-layout show, this reports the measured rect written by show(), not the
        // values given to setLocation.
        return new int[]{m_location.left, m_location.top, m_location.width(), m_location.height()};
    }

    private void updateLocation() {
        // Only the transparent layout follows m_location here.
        if(m_input_view_type == InputViewType.TYPE_TRANSPARENT) {
            Window window = m_dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            lp.x = m_location.left;
            lp.y = m_location.top;
            lp.width = m_location.width();
            lp.height = m_location.height();
            window.setAttributes(lp);
        }
    }

    public void setInputViewType(int type) {
        // Out-of-range types are clamped: -1 becomes TYPE_NORMAL, and 3 or more becomes
        // TYPE_TRANSPARENT.
        if (type < InputViewType.TYPE_NORMAL) {
            m_input_view_type = InputViewType.TYPE_NORMAL;
        }
        else if (type >= InputViewType.TYPE_MAX) {
            m_input_view_type = InputViewType.TYPE_TRANSPARENT;
        }
        else {
            m_input_view_type = type;
        }

        // m_view and m_editText switch to the chosen layout, and all later setters and show() act
        // on this field.
        m_view = m_dialog_views[m_input_view_type];

        if ((m_input_view_type == InputViewType.TYPE_NORMAL || m_input_view_type == InputViewType.TYPE_NORMAL_VERTICAL)) {
            m_editText = m_view.findViewById(R.id.edit_text);
        }
        else if (m_input_view_type == InputViewType.TYPE_TRANSPARENT) {
            m_editText = m_view.findViewById(R.id.edit_text);
        }
        // The Done listener is replaced on each call, while the set keeps watchers to one per
        // field.
        if (m_watched_texts.add(m_editText)) m_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NativeInterface.NativeOnInputChange(s.toString());
            }
        });
        m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == IME_ACTION_DONE) {
                    inputFinish(true);
                    return true;
                }
                return false;
            }
        });

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content is swapped on the UI thread, and the view is first detached because
                // a view that already has a parent cannot be added to another.
                if (m_view.getParent() != null) {
                    ((ViewGroup)m_view.getParent()).removeView(m_view);
                }
                m_dialog.setContentView(m_view);
            }
        });

        // Transparent background, full width and wrap-content height; these window calls run on
        // the calling thread.
        m_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        m_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        m_dialog.getWindow().setWindowAnimations(android.R.style.Animation);
        WindowManager.LayoutParams attr = m_dialog.getWindow().getAttributes();
        attr.dimAmount = 0.0f;
        attr.layoutAnimationParameters = null;

        // Normal layouts start at the top-left with y 1080 until the layout listener moves them
        // above the keyboard.
        if (m_input_view_type == InputViewType.TYPE_NORMAL || m_input_view_type == InputViewType.TYPE_NORMAL_VERTICAL) {
            attr.gravity = Gravity.LEFT | Gravity.TOP;
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            int windowHeight = 1080;
            attr.x = 0;
            attr.y = windowHeight;
        }
        else if (m_input_view_type == InputViewType.TYPE_TRANSPARENT) {
            // Exact placement comes from updateLocation at show; these flags let the window sit
            // anywhere on screen.
            attr.gravity = Gravity.LEFT | Gravity.TOP;
            attr.flags |= (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        m_dialog.getWindow().setAttributes(attr);
    }

    public void setFontSize(float size) {
        // Applied as a raw pixel size in updateFont; if the dialog is hidden, it is kept until
        // show.
        m_fontSize = size;

        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFont();
                }
            });
        }
    }

    public float getFontSize() {
        return m_fontSize;
    }

    public void setFontColor(int color) {
        m_fontColor = color;

        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFont();
                }
            });
        }
    }

    public int getFontColor() {
        return m_fontColor;
    }

    private void updateFont() {
        // The size is taken as raw pixels and is not scaled by density.
        m_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);
        m_editText.setTextColor(m_fontColor);
    }

    public boolean isInputViewShowing() {
        // Gives the same result as isVisible.
        if (m_dialog.isShowing())
            return true;
        else
            return false;
    }
}
