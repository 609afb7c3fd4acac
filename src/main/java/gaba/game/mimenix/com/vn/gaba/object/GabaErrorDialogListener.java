/*
 * Left and right button callbacks for an error dialog, declared Serializable.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import java.io.Serializable;

public interface GabaErrorDialogListener extends Serializable{
	
	 void ButtonLeftOnClick();
	 
	 void ButtonRightOnClick();
	 
}
