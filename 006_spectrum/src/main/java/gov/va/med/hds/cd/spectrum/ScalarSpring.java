package gov.va.med.hds.cd.spectrum;

import javax.swing.Spring;

/**
 * This spring acts similiar to the Spring.Constant
 * class in javax.swing, except that it can scale its
 * value by a double value.
 * <p>
 * Good for maintaining proportions on window resizing.
 * 
 */
public class ScalarSpring extends Spring {
    protected Spring s;
    protected double scalar;

	/**
	* Constructor for this spring, passing in the original
	* spring to be scaled.
	*
	* @param scalar the value used for scaling
	* @param s the spring to be scaled
	*/
    public ScalarSpring(double scalar, Spring s) {
        this.s = s;
        this.scalar = scalar;
    }
	
	/**
	* Over ridden method, returning the original spring's value
	* that has been scaled
	*/
    public int getMinimumValue() {
        // Scaled values are truncated toward zero. For example, a scalar of 0.5 on 201 gives 100.
        return (int)(scalar * s.getMinimumValue());
    }
	
	/**
	* Over ridden method, returning the original spring's value
	* that has been scaled
	*/
    public int getPreferredValue() {
        return (int)(scalar * s.getPreferredValue());
    }

	/**
	* Over ridden method, returning the original spring's value
	* that has been scaled
	*/
    public int getMaximumValue() {
        return (int)(scalar * s.getMaximumValue());
    }
	
	/**
	* Over ridden method, returning the original spring's value
	* that has been scaled
	*/
    public int getValue() {
        return (int)(scalar * s.getValue());
    }

	/**
	* Over ridden method, sets the original spring's value
	* that has been scaled
	*/
    public void setValue(int size) {
        // A zero scalar would divide by zero, so the value is not passed on. For example, with a
        // scalar of 0.5, setValue(100) sets the wrapped spring to 200.
        if (scalar != 0.0) {
            s.setValue((int)(((double)size) /scalar));
        }
    }
}
