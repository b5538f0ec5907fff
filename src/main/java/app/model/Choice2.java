/*
 * Holds a selectable option with a label, index and position; toString returns only the label, so
 * printing a choice shows that text.
 */
package app.model;

public class Choice2 {

	public String label = "";
	public int index;
	public int position;

	boolean selected;
	
	public String getLabel(){
		return label;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override 
	public String toString() {
		return label;
	}
}
