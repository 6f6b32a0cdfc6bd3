package oracle.ewt.lwAWT;

import java.awt.Scrollbar;

/**
 * Stand-in for the Oracle Forms client's lightweight scrollbar: an AWT scrollbar with its value
 * and adjustment listeners.
 */
public class LWScrollbar extends Scrollbar {
}
