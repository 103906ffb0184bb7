package peli.Campaign;

/**
 * A place on the star map that holds a special mission; its type picks the mission's reward. Its
 * name is given but not shown.
 */
public class StellarLocation {

	public int xx, yy;
	public int type;
	private boolean visited;

	/**
	 * visited starts false; Main draws the location only until it is set.
	 */
	public StellarLocation(int x, int y, String name, int type) {
		xx = x;
		yy = y;
		this.type = type;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}
}
