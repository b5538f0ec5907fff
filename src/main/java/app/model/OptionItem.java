/*
 * Plain holder pairing an integer option id with a text label.
 */
package app.model;

public class OptionItem 
{
	public int optionId;
	public String optionLabel;
}
