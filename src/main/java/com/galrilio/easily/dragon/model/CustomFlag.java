/*
 * Colour-picker flag that shows the picked colour two ways: as a "#"-prefixed hex code, and as the
 * background of a swatch. The layout is handed to the FlagView constructor, and init then looks up
 * both child views in it. onRefresh therefore relies on init having run first.
 */
package com.galrilio.easily.dragon.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.util.Constant;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class CustomFlag extends FlagView {
    private LinearLayout alphaTileView;
    private TextView textView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        init();
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        textView.setText(Constant.getTextString("#" +colorEnvelope.getHexCode()));
        alphaTileView.setBackgroundColor(colorEnvelope.getColor());

    }

    public void init() {
        textView = findViewById(R.id.flag_color_code);
        alphaTileView = findViewById(R.id.flag_color_layout);
    }
}
