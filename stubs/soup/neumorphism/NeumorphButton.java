// Stand-in for the neumorphism library soup.neumorphism (not served here): a plain button.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button in place of the neumorphic one; only the XML inflation constructor.
 */
public class NeumorphButton extends Button {

    public NeumorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
