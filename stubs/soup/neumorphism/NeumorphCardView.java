// Stand-in for the neumorphism library soup.neumorphism (not served here): a plain card container.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain frame in place of the neumorphic card; only the XML inflation constructor.
 */
public class NeumorphCardView extends FrameLayout {

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
