// Stand-in for the tooltip library it.sephiroth.android.library.tooltip (not served here): shows the
// text in a popup under the anchor, in the given style's text colour and background, and closes it
// on a touch or when its time is up.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {
    private final PopupWindow popup;
    private final Builder builder;

    private Tooltip(Context context, Builder builder) {
        this.builder = builder;
        TextView text = new TextView(context);
        TypedArray style = context.obtainStyledAttributes(builder.styleId,
                new int[]{android.R.attr.background, android.R.attr.textColor});
        text.setBackground(style.getDrawable(0));
        text.setTextColor(style.getColor(1, 0xFFFFFFFF));
        style.recycle();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setMaxWidth(builder.maxWidth);
        text.setText(builder.text);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(v -> popup.dismiss());
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public void show() {
        builder.anchor.postDelayed(() -> {
            popup.showAsDropDown(builder.anchor);
            builder.anchor.postDelayed(popup::dismiss, builder.closeDelay);
        }, builder.showDelay);
    }

    public enum Gravity {
        BOTTOM
    }

    /**
     * Both policies are dropped: the popup here closes on a tap on its text or when its close
     * delay runs out, while the library closes as the policy says.
     */
    public static class ClosePolicy {
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            return this;
        }
    }

    public static class Builder {
        private int styleId;
        private View anchor;
        private long closeDelay;
        private long showDelay;
        private CharSequence text;
        private int maxWidth;

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder anchor(View anchor, Gravity gravity) {
            this.anchor = anchor;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long closeDelay) {
            this.closeDelay = closeDelay;
            return this;
        }

        public Builder activateDelay(long delay) {
            return this;
        }

        public Builder showDelay(long showDelay) {
            this.showDelay = showDelay;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder text(Resources resources, int stringId) {
            return text(resources.getString(stringId));
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * Ignored here, while the library draws an arrow pointing at the anchor; withOverlay below
         * is ignored the same way.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
