/*
 * Holds a mutable 2D point with double coordinates. In-place operations (translate, revert) sit
 * beside versions that return a new VectorD (getTranslated, getReverted).
 */
package de.velrovia.common.math.geom;

import de.velrovia.common.util.FoeDouble;

public class VectorD {

    /**
     * Protected, so VectorArrayD in the same package reads and writes them directly.
     */
    protected double myY, myX;

    public VectorD() {
    }

    public VectorD(double x, double y) {
        this.myX = x;
        this.myY = y;
    }

    public VectorD(VectorD vector) {
        if (vector != null) {
            this.myX = vector.myX;
            this.myY = vector.myY;
        }
    }

    /**
     * Finds the first '(', ',' and ')' and parses the text between them, so "(1.5 , -2)" gives
     * (1.5, -2.0). If any of them is missing or out of order, the point stays (0, 0).
     */
    public VectorD(String text) {
        if (text == null) {
            return;
        }
        int start = text.indexOf('(');
        int comma = text.indexOf(',');
        int end = text.indexOf(')');

        if (start < 0 || comma <= start || end <= comma) {
            return;
        }

        this.myX = FoeDouble.parseDouble(text.substring(start + 1, comma));
        this.myY = FoeDouble.parseDouble(text.substring(comma + 1, end));
    }

    @Override
    public String toString() {
        return "(" + this.myX + " , " + this.myY + ")";
    }

    public double getY() {
        return myY;
    }

    public double getX() {
        return myX;
    }

    public void setY(double y) {
        this.myY = y;
    }

    public void setX(double x) {
        this.myX = x;
    }

    public void set(double x, double y) {
        this.myX = x;
        this.myY = y;
    }

    /**
     * Math.rint rounds halves to the even neighbour, so 2.5 gives 2 and 3.5 gives 4.
     */
    public int getXint() {
        return (int) Math.rint(this.myX);
    }

    public int getYint() {
        return (int) Math.rint(this.myY);
    }

    public VectorD getTranslated(VectorD vector) {
        return new VectorD(this.getX() + vector.getX(), this.getY() + vector.getY());
    }

    public void translate(VectorD vector) {
        this.setX(this.getX() + vector.getX());
        this.setY(this.getY() + vector.getY());
    }
    
    
    /**
     * Euclidean length through Math.hypot, so (3, 4) gives 5.
     */
    public double getAmount(){
        return Math.hypot(getX(), getY());
    }
   
    
    public void revert(){
        this.setX(-this.getX());
        this.setY(-this.getY());
    }
    
    public VectorD getReverted(){
        return new VectorD(-this.getX(), -this.getY());
    }
}
