/*
 * Settings screen for the text size, the auto distance value and the font, background and distance
 * colors. onCreate inflates and wires the controls, then initControls shows the size and distance
 * held in Resource and loads the colors into the working m_textOption. The font toggles, theme
 * buttons and color pickers change only the screen and m_textOption, while Default writes default
 * size, volume and distance straight into Resource. Apply copies the colors and theme index to
 * Resource and preferences, then stores the size and distance and closes; Close leaves without
 * saving.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;


import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Project : LogiQ Description : LogiQ 프로그램의 ConfigDisplayView2 Activity
 * 클래스 (설정 하단에 글자크기버튼)
 **/
public class ConfigDisplayView2 extends Activity {

    private ToggleButton m_btnFont1 = null;
    private ToggleButton m_btnFont2 = null;
    private ToggleButton m_btnFont3 = null;
    private ToggleButton m_btnFont4 = null;
    private ToggleButton m_btnFont5 = null;
    private CheckBox m_chkAuto = null;
    private EditText m_edtAuto = null;
    private Button m_btnNavi = null;
    private Button m_btnTheme1 = null;
    private Button m_btnTheme2 = null;
    private Button m_btnTheme3 = null;
    private ImageButton m_ibtFontColor = null;
    private ImageButton m_ibtBgColor = null;
    private ImageButton m_ibtDistance1 = null;
    /**
     * Key of the color the picker was last opened for: "ColorSpc", "ColorBac" or "ColorKm1".
     */
    private String m_strPrefKey = null;
    /**
     * Working copy of the colors and theme index edited by this screen; only writeTextOption
     * copies it into Resource.
     */
    TextOption m_textOption = new TextOption();

    // ToggleButton 관리용 객체
    ArrayList<ToggleButton> m_FontBtnsAA = new ArrayList<ToggleButton>();

    private Button m_btnDefault = null;
    private Button m_btnApply = null;
    private Button m_btnClose = null;

    /**
     * Size index 0 to 4 set by the font toggles; Apply reads the size from the toggles' checked
     * state instead.
     */
    private int m_nFontSize = 0;

    private Boolean m_bAuto = false;
    private int m_nAutoKm = 0;
    private int m_nNaviType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must load first, because initControls uses the views it looks up.
        if (!inflateMyLayout()) {
            Toast.makeText(this, "\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u03b5\ufffd \ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 각종 컨트롤에 초기값을 세팅한다.
        initControls();
    }

    private void initControls() {
        // Checks the toggle whose index equals the stored size, e.g. size 2 checks the third
        // button.
        checkButton(Resource.m_textConfig.getCurrentSize());

        float fSoundVolume = Resource.m_fSoundVolume;

        // Shows the stored distance as text in the edit field.
        m_edtAuto.setText(Integer.toString(Resource.m_etcConfig.nAutoKm));

        // 라우센 설치여부 체크
        boolean bInstalled = Resource.m_rousen.isRousenInstalled();

        // 테마 및 색상설정 조회
        loadTextOption();
    }

    private boolean inflateMyLayout() {

        setContentView(R.layout.config_display_view2);

        m_btnFont1 = (ToggleButton) findViewById(R.id.btnFont1); // ToggleButton
        m_btnFont2 = (ToggleButton) findViewById(R.id.btnFont2); // ToggleButton
        m_btnFont3 = (ToggleButton) findViewById(R.id.btnFont3); // ToggleButton
        m_btnFont4 = (ToggleButton) findViewById(R.id.btnFont4); // ToggleButton
        m_btnFont5 = (ToggleButton) findViewById(R.id.btnFont5); // ToggleButton

        m_chkAuto = (CheckBox) findViewById(R.id.chkAuto);
        m_edtAuto = (EditText) findViewById(R.id.edtAuto);
        m_btnNavi = (Button) findViewById(R.id.btnNavi);
        m_btnDefault = (Button) findViewById(R.id.btnDefault);
        m_btnApply = (Button) findViewById(R.id.btnApply);
        m_btnClose = (Button) findViewById(R.id.btnClose);

        m_btnTheme1 = (Button) findViewById(R.id.btnTheme1);
        m_btnTheme2 = (Button) findViewById(R.id.btnTheme2);
        m_btnTheme3 = (Button) findViewById(R.id.btnTheme3);

        m_ibtFontColor = (ImageButton) findViewById(R.id.ibtFontColor);
        m_ibtBgColor = (ImageButton) findViewById(R.id.ibtBgColor);
        m_ibtDistance1 = (ImageButton) findViewById(R.id.ibtDistance1);

        // Returns false when any listed view is missing, and onCreate then shows a toast and
        // finishes.
        if (m_btnFont1 == null || m_btnFont2 == null || m_btnFont3 == null || m_btnFont4 == null
            || m_btnFont5 == null || m_chkAuto == null
            || m_edtAuto == null || m_btnNavi == null || m_btnDefault == null
            || m_btnApply == null || m_btnClose == null) {
            return (false);
        }

        // 글자크기 버튼 항목을 ArrayList 에 담아서 제어하는 객체
        m_FontBtnsAA.add(m_btnFont1);
        // The toggles are added in order, so list position i is the size index used by checkButton
        // and getCheckButtonIndex.
        m_FontBtnsAA.add(m_btnFont2);
        m_FontBtnsAA.add(m_btnFont3);
        m_FontBtnsAA.add(m_btnFont4);
        m_FontBtnsAA.add(m_btnFont5);

        setListener();
        return (true);
    }

    void setListener() {

        m_btnFont1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each toggle sets its own index and calls checkButton so exactly one stays
                // checked; a plain ToggleButton click would only flip itself.
                m_nFontSize = 0;
                checkButton(m_nFontSize);
            }
        });

        m_btnFont2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nFontSize = 1;
                checkButton(m_nFontSize);
            }
        });

        m_btnFont3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nFontSize = 2;
                checkButton(m_nFontSize);
            }
        });

        m_btnFont4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nFontSize = 3;
                checkButton(m_nFontSize);
            }
        });

        m_btnFont5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nFontSize = 4;
                checkButton(m_nFontSize);
            }
        });

        m_btnDefault.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Default writes the default volume, size and distance straight into Resource,
                // then initControls redisplays them.
                Resource.m_fSoundVolume = DefaultValue.fSoundVolume;
                Resource.m_textConfig.setCurrentSize(DefaultValue.niTextSize);
                Resource.m_etcConfig.nAutoKm = DefaultValue.nAutoDisplayKm;

                // 클릭 시 화면에 반영.
                initControls();

                // These run after initControls because loadTextOption inside it reloads the colors
                // from Resource and would overwrite them; only the font and background buttons are
                // repainted here.
                m_textOption.nColorSpc = getResources().getColor(R.color.bg_black);
                m_textOption.nColorBac = getResources().getColor(R.color.bg_white);
                m_textOption.nColorKm1 = getResources().getColor(R.color.map_blue);

                m_ibtFontColor.setImageDrawable(new ColorDrawable(m_textOption.nColorSpc));
                m_ibtBgColor.setImageDrawable(new ColorDrawable(m_textOption.nColorBac));
            }
        });

        m_btnApply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // writeTextOption sets the size from m_textOption.nCurrentSize, and the next line
                // replaces it with the checked toggle's index, so the toggles decide the saved
                // size.
                writeTextOption();

                Resource.m_textConfig.setCurrentSize(getCheckButtonIndex());
                // An empty or non-numeric distance field keeps the previously stored distance.
                try {
                    // The field text becomes the new distance; a parse failure leaves nAutoKm as
                    // it was before.
                    Resource.m_etcConfig.nAutoKm = Integer.parseInt(m_edtAuto.getText().toString());
                } catch (NumberFormatException e) {
                    // 기존 거리값 유지.
                }

                // Preference 에 설정값 업데이트
                Resource.writePrefValue(ConfigDisplayView2.this, "nCurrentSize", Resource.m_textConfig.getCurrentSize());
                Resource.writePrefValue(ConfigDisplayView2.this, "nAutoKm", Resource.m_etcConfig.nAutoKm);

                finish();
            }
        });

        m_btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        m_ibtFontColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The key picks which color the picker edits and which button it repaints; the
                // theme index drops to -1, the same value loadTextOption uses when none is stored,
                // at once, even if the picker is later cancelled, since show() does not wait.
                m_strPrefKey = "ColorSpc";

                showColorPicker(m_strPrefKey);
                m_textOption.nThemeIndex = -1;
            }
        });

        m_ibtBgColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_strPrefKey = "ColorBac";

                showColorPicker(m_strPrefKey);
                m_textOption.nThemeIndex = -1;
            }
        });

        m_ibtDistance1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_strPrefKey = "ColorKm1";

                showColorPicker(m_strPrefKey);
                m_textOption.nThemeIndex = -1;
            }
        });

        // Theme buttons change only the text and background colors and leave the theme index as it
        // is.
        m_btnTheme1.setOnClickListener(new BtnThemeWGOnClickListener());
        m_btnTheme2.setOnClickListener(new BtnThemeBWOnClickListener());
        m_btnTheme3.setOnClickListener(new BtnThemeAGOnClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 진입/복귀시 Resource.currentContext 를 sync 해준다.
        Resource.currentContext = this;
    }

    /**
     * Checks only the toggle at index n and unchecks the rest; an n outside 0 to 4 leaves all of
     * them unchecked.
     */
    private void checkButton(int n) {
        int nSize = m_FontBtnsAA.size();
        for (int i = 0; i < nSize; i++) {
            if (i == n) {
                m_FontBtnsAA.get(i).setChecked(true);
            } else {
                m_FontBtnsAA.get(i).setChecked(false);
            }
        }
    }

    /**
     * Returns the index of the first checked toggle, or 0 when none is checked.
     */
    private int getCheckButtonIndex() {
        int nSize = m_FontBtnsAA.size();
        for (int i = 0; i < nSize; i++) {
            if (m_FontBtnsAA.get(i).isChecked())
                return i;
        }
        return 0;
    }

    public void showColorPicker(String strWhichButton) {

        // The picker starts at android_green only when the key matches none of the three names.
        int nColorStyle = getResources().getColor(R.color.android_green);

        if (strWhichButton.compareTo("ColorSpc") == 0) {
            nColorStyle = m_textOption.nColorSpc;
        } else if (strWhichButton.compareTo("ColorBac") == 0) {
            nColorStyle = m_textOption.nColorBac;
        } else if (strWhichButton.compareTo("ColorKm1") == 0) {
            nColorStyle = m_textOption.nColorKm1;
        }

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, nColorStyle,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        if (strWhichButton.compareTo("ColorSpc") == 0) {
                            m_textOption.nColorSpc = color;
                            m_ibtFontColor.setImageDrawable(new ColorDrawable(color));

                        } else if (strWhichButton.compareTo("ColorBac") == 0) {
                            m_textOption.nColorBac = color;
                            m_ibtBgColor.setImageDrawable(new ColorDrawable(color));

                        } else if (strWhichButton.compareTo("ColorKm1") == 0) {
                            m_textOption.nColorKm1 = color;
                            m_ibtDistance1.setImageDrawable(new ColorDrawable(color));
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        dialog.show();
    }

    // 색상 및 테마 설정을 Resource 와 Preference 에 저장한다.
    public void writeTextOption() {
        // Copies the working colors and theme index into Resource, then persists them;
        // "nThemeIndex" is the key loadTextOption reads back.
        Resource.m_si.textOption.colorSpc = m_textOption.nColorSpc;
        Resource.m_si.textOption.colorBac = m_textOption.nColorBac;
        Resource.m_si.textOption.colorKm1 = m_textOption.nColorKm1;
        Resource.m_textConfig.setCurrentSize(m_textOption.nCurrentSize);
        Resource.m_si.textOption.nThemeIndex = m_textOption.nThemeIndex;

        // Preference 에 설정값 업데이트
        synchronized (Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("ColorSpc", Resource.m_si.textOption.colorSpc);
            editor.putInt("ColorBac", Resource.m_si.textOption.colorBac);
            editor.putInt("ColorKm1", Resource.m_si.textOption.colorKm1);
            editor.putInt("nThemeIndex", Resource.m_si.textOption.nThemeIndex);
            editor.commit();
        }
    }

    // 저장된 색상 및 테마 설정을 읽어 버튼에 반영한다.
    boolean loadTextOption() {
        // Reads under the same lock that the writers hold.
        synchronized (Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // 테마 인덱스 로드.
            m_textOption.nThemeIndex = pref.getInt("nThemeIndex", -1);
            m_textOption.nColorSpc = Resource.m_si.textOption.colorSpc;
            m_textOption.nColorBac = Resource.m_si.textOption.colorBac;
            m_textOption.nColorKm1 = Resource.m_si.textOption.colorKm1;
            m_ibtFontColor.setImageDrawable(new ColorDrawable(m_textOption.nColorSpc));
            m_ibtBgColor.setImageDrawable(new ColorDrawable(m_textOption.nColorBac));
            m_ibtDistance1.setImageDrawable(new ColorDrawable(m_textOption.nColorKm1));

            return true;
        }
    }

    // 밝음 ~ 색상변경.
    class BtnThemeAGOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // White text on an android_green background.
            m_textOption.nColorSpc = getResources().getColor(R.color.bg_white);
            m_textOption.nColorBac = getResources().getColor(R.color.android_green);

            m_ibtFontColor.setImageDrawable(new ColorDrawable(m_textOption.nColorSpc));
            m_ibtBgColor.setImageDrawable(new ColorDrawable(m_textOption.nColorBac));
        }
    }

    // 어두움 ~ 기본
    class BtnThemeBWOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // White text on a black background.
            m_textOption.nColorSpc = getResources().getColor(R.color.bg_white);
            m_textOption.nColorBac = getResources().getColor(R.color.bg_black);

            m_ibtFontColor.setImageDrawable(new ColorDrawable(m_textOption.nColorSpc));
            m_ibtBgColor.setImageDrawable(new ColorDrawable(m_textOption.nColorBac));
        }
    }

    // 밝음 ~ 기본.
    class BtnThemeWGOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Black text on a bright gray background.
            m_textOption.nColorSpc = getResources().getColor(R.color.bg_black);
            m_textOption.nColorBac = getResources().getColor(R.color.bg_bright_gray);

            m_ibtFontColor.setImageDrawable(new ColorDrawable(m_textOption.nColorSpc));
            m_ibtBgColor.setImageDrawable(new ColorDrawable(m_textOption.nColorBac));
        }
    }

    /**
     * Holds the color ints from getColor or the picker, plus a size and a theme index.
     */
    class TextOption {
        int nColorSpc; // 일반 글자 색상.
        int nColorBac; // 바탕 색상.
        int nColorKm1; // 거리 표시 색상.
        int nCurrentSize;
        int nThemeIndex; // 테마 인덱스.
    }

}
