/*
 * Pairs an int code, fixed at construction, with a label that setLabel can replace later.
 */
package mp3player.music.audioplayer.player.model;

public class Category {
	
	private int code=0;
	private String label=null;
	
	public Category(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int getCode() {
		return code;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

}
