package gaba.game.mimenix.com.vn.gaba.v2;

import java.io.Serializable;

/**
 * One game of the install bonus: its name and the GP it gave (a number as text).
 */
public class BonusItem implements Serializable {
    private String name;
    private String amount;

    public String getName() {
        return name;
    }

    /**
     * The amount is returned as text, so callers must parse it before doing any arithmetic.
     */
    public String getAmount() {
        return amount;
    }
}
