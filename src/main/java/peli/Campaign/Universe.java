/*
 * Runs the campaign map. It holds the planets, fleets, stellar locations and campaign players, and
 * moves the player's ship between them. createUniverse builds the map once from per-owner planet
 * counts. After that, the game loop calls Live each tick to advance players, fleets, planets and
 * the player's ship, and to set the win or lose mode. Clicks choose a planet, fleet or location as
 * the target. Reaching an enemy fleet or a location hands control to the Model through newGame,
 * and afterMath feeds the battle result back to the map.
 */
package peli.Campaign;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import peli.Model;
import peli.Player;

public class Universe {

	protected ArrayList<Planet> planets;
	protected ArrayList<StellarLocation> locations;
	protected ArrayList<Fleet> fleets;
	private ArrayList<CampaignPlayer> campaignPlayers;
	protected int xSize, ySize;
	public String mode;
	protected Model kentta;
	protected Fleet targetFleet;
	protected Planet targetPlanet;
	public float playerX, playerY;
	protected float playerXvector, playerYvector;
	private Planet homeBase;
	protected boolean pause = false;
	boolean fleetInTransit;
	private Player p;
private boolean playerInOrbit=true;
	private int fleetNumber = 0;
	private boolean engage;
	private int ticks;
	CampaignPlayer player1,none;
	Random r;
	/**
	 * Orbit angle in radians, advanced by playerLive while the player is in orbit.
	 */
	private double radius;
	private StellarLocation targetLocation;

	
	
	
	
	
	
	
	
	
	public double getRadius() {
	return radius;
}







public StellarLocation getTargetLocation() {
	return targetLocation;
}







public void setRadius(double radius) {
	this.radius = radius;
}







public String getMode() {
	return mode;
}







/**
 * True only when the player is strictly closer than 1 unit to the planet.
 */
public boolean isPlayerInOrbit(Planet p) {
	return areTheyClose(playerX,playerY,p.getXx(),p.getYy(),1);
}







public void setPlayer(Player pl) {
	p=pl;
}







public Player getPlayer(){
	return p;
}
	
	public Universe(Model model) {
		mode="Campaign";
		planets = new ArrayList<Planet>();
		fleets = new ArrayList<Fleet>();
		locations = new ArrayList<StellarLocation>();
		campaignPlayers = new ArrayList<CampaignPlayer>();
		r = new Random();
		
		// The order matters: createUniverse maps planetList index 0 to "none" and index 1 to
		// player1, so these two must stay at positions 0 and 1.
		player1 = new CampaignPlayer("Player1", 20, 10, 0.4f, 5000, this);
		none = new CampaignPlayer("None", 0, 0, 0, 0, this);
		campaignPlayers.add(none);
		campaignPlayers.add(player1);
		kentta = model;
		ticks=0;
	}

	public void createUniverse(int[] planetList) {
		locations.add(new StellarLocation(100,100,"Testi",1));
		locations.add(new StellarLocation(200,100,"Testi2",2));
		// planetList[0] is the unowned share and planetList[1] is Player1's, so each entry after
		// those adds one enemy player.
		for (int j = 0; j < planetList.length - 2; j++) {
			getCampaignPlayers().add(
					new CampaignPlayer("Enemy" + j, 10, 10, 0.3f, 5000, this));
		}

		int allPlanets = 0;
		for (int i : planetList) {
			allPlanets = allPlanets + i;
		}
		// The grid is made larger than needed and then trimmed at random. For example, {4,3,3,2}
		// gives 12 planets, x = (int)sqrt(26) = 5 and y = 6, so 30 grid planets are cut down to
		// 12.
		int x = (int) (Math.sqrt((allPlanets + 1) * 2));
		int y = x + 1;
		int xkoko = kentta.getXsize() * kentta.getZoomLevel();
		int ykoko = kentta.getYsize() * kentta.getZoomLevel();
		for (int j = 0; j < x; j++) {
			for (int k = 0; k < y; k++) {
				Planet newPlanet = new Planet(xkoko / (x + 1) * j +r.nextInt(20)+30,ykoko/(y+1)*k-r.nextInt(20)+30, "Planet #"+j+k,this,none);
				newPlanet.setOwner(none);
				
				planets.add(newPlanet);
			}
		}
		while (planets.size() > allPlanets) {
			planets.remove(r.nextInt(planets.size()));
		}

		int planet = 0;
		int owner = -1;
		// Picks random planets still owned by none until this owner's count is used up. Player1
		// must get at least one planet, or get(0) below throws.
		for (int p : planetList) {
			owner++;
			if (owner == 0) {
				continue;
			} else {
				while (p > 0) {
					planet = r.nextInt(planets.size());
					if (planets.get(planet).owner == none) {
						planets.get(planet).setOwner(getCampaignPlayers().get(owner));
						planets.get(planet).actualProduction=100;
						p--;
					}
				}
			}
		}

		playerX=getPlanetsByOwner(player1.nimi).get(0).getXx();
		playerY=getPlanetsByOwner(player1.nimi).get(0).getYy();
		targetPlanet=getPlanetsByOwner(player1.nimi).get(0);
		setHomeBase(targetPlanet);
		checkPlanetVisibility();
		for (Planet p : planets){
			fillAndOrderPlanets(p);
		}
	}

	private CampaignPlayer getOwnerByName(String name) {
		for (CampaignPlayer c:getCampaignPlayers()){
			if (c.nimi==name){
				return c;
			}
		}
		return null;
	}

	public int getNextFleetNumber(){
		fleetNumber++;	
		return fleetNumber;
	}
	public int getPlanets(String which) {
		int palautus = 0;
		for (Planet p : planets) {
			// matches treats the name as a regular expression that must match the whole owner
			// name.
			if (p.owner.nimi.matches(which)) {
				palautus++;
			}
		}
		return palautus;
	}
	
	
	public int getStrengthForAllFleets(CampaignPlayer c){
		int palautus=0;
		for (Fleet f:getFleets()){
			if (f.owner==c){
				palautus=palautus+f.getStrength();
			}
		}
		return palautus;
	}
	
	
	
	
	public void checkPlanetFleetAmount(){
		for (CampaignPlayer c:getCampaignPlayers()){
			if (c!=none){
				checkPlanetFleetAmount(c);
			}
		}
	}
	
	
	
	
	
	
public void checkPlanetFleetAmount(CampaignPlayer c){
		// Each owned planet gets a value of 10 plus (apu2 - 1) * apu * 10. Here apu is the total
		// fleet strength divided by (planets + 1), using integer division. apu2 is the product of
		// (1 + 1/distance) over all planets held by other, non-None owners. For example, one enemy
		// planet at distance 100 with apu = 20 gives 0.01 * 20 * 10 + 10 = 12.
		double preferredNumberOfFleets=10;	
		TreeSet<Double> values=new TreeSet<Double>();
		int apu=getStrengthForAllFleets(c)/(getPlanets(c.nimi)+1);
		for (Planet p:getPlanetsByOwner(c.nimi)){
			preferredNumberOfFleets=10;
			double apu2=1;
			for (Planet pl:getPlanets()){
				if (pl.owner.nimi != "None"&& pl.owner != p.owner){
					apu2=apu2*(1+(1/Math.sqrt(((p.getXx()-pl.getXx())*(p.getXx()-pl.getXx()))+((p.getYy()-pl.getYy())*(p.getYy()-pl.getYy())))));
				
				}
				
			}
			
			preferredNumberOfFleets=((apu2-1)*apu*10)+10;
			values.add(preferredNumberOfFleets);
			p.setPreferredNumberOfFleets(preferredNumberOfFleets);
			
			
		}
		int laskuri=0;
		int tt=1;
		int kerroinlaskuri=0;
		// The TreeSet walks the distinct values in ascending order. Planets whose value is equal
		// share a factor tt. tt starts at 1 and goes up after each group of about a third of the
		// owner's planet count of values; with 6 planets, it goes up after every 2 values.
		for (Double d:values){
			laskuri++;
			for (Planet p:getPlanetsByOwner(c.nimi)){
				if (p.getPreferredNumberOfFleets()==d.doubleValue()){
					p.preferredFleetFactorial=tt;
					kerroinlaskuri=kerroinlaskuri+tt;
				}
			}
			
			if (laskuri>=(getPlanets(c.nimi)/3f)){
				laskuri=0;
				tt++;
			}
		}
		
		
		
}

public void checkPlanetVisibility() {
	
	// Hides every planet held by an owner other than Player1 or None, together with its orbiting
	// fleet. It then shows the planet again if any Player1 planet has it within that planet's
	// radar coverage.
	for(Planet p:getPlanets()){
		if(p.owner.nimi!="Player1"&& p.owner.nimi!="None"){
				p.setVisible(false);
			if(p.getFleetInOrbit()!=null){
				p.getFleetInOrbit().setVisible(false);
			}
			for (Planet pl:getPlanetsByOwner("Player1")){
				if(pl.owner!=p.owner&&p.owner.nimi!="None"){
					if (areTheyClose(p.getXx(),p.getYy(),pl.getXx(),pl.getYy(),pl.getRadarCoverage())){
						p.setVisible(true);
						if (p.getFleetInOrbit()!=null){
							p.getFleetInOrbit().setVisible(true);
						}
					}
				}
			}
		}			
	}
}
	
	
	
	
	 
	   public double getDistance(float x1,float y1,float x2, float y2){
	        return Math.sqrt(((x1-x2)*(x1-x2))+(((y1-y2))*(y1-y2)));
	    }
	
	
	
	
	   /**
	    * Builds p's planetsClosestToDistant by insertion sort on distance from p, so p itself
	    * comes first at distance 0. The list is rebuilt from scratch on every call.
	    */
	   public void fillAndOrderPlanets(Planet p){
	        ArrayList<Planet> hjelp=new ArrayList<Planet>();
	    	for (Planet pl:planets){
	    		if (hjelp.size()==0){
		    		hjelp.add(pl);
		    		continue;}
	    		for (int j=0;j<hjelp.size();j++){
			    	if (getDistance(p.getXx(),p.getYy(),hjelp.get(j).getXx(),hjelp.get(j).getYy())>getDistance(p.getXx(),p.getYy(),
			    			pl.getXx(),pl.getYy())){
			    		hjelp.add(j, pl);
			    		break;
			    	}
			    	else{
			    		if (j==(hjelp.size()-1)){
			    			// farthest so far: append to the end
			    			Planet swap=hjelp.get(hjelp.size()-1);
				    		// Adding pl and then swap at j, and removing the old last element,
				    		// leaves swap and then pl, so pl lands after the former last entry.
				    		hjelp.add(j, pl);
				    		hjelp.add(j, swap);
				    		hjelp.remove(hjelp.size()-1);
				    		break;
			    		}
			    	}
	    		}
    		}
	    	p.planetsClosestToDistant=hjelp;
	    }
	   

	public void Live() {
		if (pause){
			return;
		}
		if (mode == "Campaign Won!" || mode == "Campaign Lost!") {
			return;
		}
		ticks++;
		fleetInTransit = false;
		// Campaign players act once every 101 ticks, because ticks is reset only after it passes
		// 100.
		if (ticks > 100) {
			for (CampaignPlayer c : campaignPlayers) {
				c.Live();
			}
			ticks = 0;
		}
		for (Fleet f : fleets) {
			if (!f.inOrbit) {
				fleetInTransit = true;
				break;
			}
		}
		for (int j=0;j<fleets.size();j++){
			Fleet f=fleets.get(j);
			if (f.strength == 0) {
				// j is decremented so the fleet that shifts into slot j is not skipped.
				fleets.remove(j);
				j--;
			}
			f.liveIt();
		}
		for (Planet p : planets) {	
			p.Live();
		}
		playerLive();
		if (getPlanets("Player1") == 0) {
			mode = "Campaign Lost!";
		}
		if (getPlanets("Player1") + getPlanets("None") == planets.size()) {
			mode = "Campaign Won!";
		}
	}

	/**
	 * Returns false early when x1-x2 or y1-y2 exceeds the threshold. Otherwise the distance must
	 * be strictly below the threshold: (0,0) and (3,4) with threshold 5 give distance 5, so the
	 * result is false.
	 */
	public boolean areTheyClose(float x1, float y1, float x2, float y2,
			float threshold) {
		float xerotus, yerotus;
		xerotus = x1 - x2;
		if (xerotus > threshold) {
			return false;
		}
		yerotus = y1 - y2;
		if (yerotus > threshold) {
			return false;
		}
		if (threshold > Math.sqrt((xerotus * xerotus) + (yerotus * yerotus))) {
			return true;
		}
		return false;
	}

	public void togglePause() {
		if (pause) {
			pause = false;
		} else {
			pause = true;
		}
	}


	public void initiateSpecialMode() {
		if (!p.isAlive()) {
			return;
		}
		kentta.newGame("Special",1);
		mode = "Special";

	}

	/**
	 * Moves the home base to the planet the enemy fleet is on, then starts a battle sized by that
	 * fleet's strength.
	 */
	public void initiateAttackMode(Fleet targ) {
		if (!p.isAlive() || targ.owner.nimi == "Player1") {
			return;
		}
		targetFleet = targ;
		mode = "Attack";
		if (targ.current!=null){
			setHomeBase(targ.current);
			playerInOrbit=true;
		}
		kentta.newGame("Campaign",targ.strength);

	}

	private void playerLive() {
		if(!p.isAlive()){
			return;
		}
		// Any enemy fleet within 1 unit forces a battle, whatever the current target.
		for (Fleet f : getOthersFleets(player1)) {

			if (areTheyClose(f.getXx(), f.getYy(), playerX, playerY, 1f)) {
				initiateAttackMode(f);
			}
		}
		if (targetFleet != null && engage) {
			if (areTheyClose(targetFleet.getXx(), targetFleet.getYy(), playerX,
					playerY, 1f)) {
				initiateAttackMode(targetFleet);
			} else {
				playerGetCloserTo(targetFleet.getXx(), targetFleet.getYy());
			}

		}
		if (targetLocation!=null &&engage){
			
			
			if (areTheyClose(targetLocation.xx, targetLocation.yy, playerX,
					playerY, 1f)) {
				arriveAtTarget(targetLocation);
			} else {
				playerGetCloserTo(targetLocation.xx, targetLocation.yy);
			}
			
		}
		if (targetPlanet != null && engage) {
			if (areTheyClose(targetPlanet.getXx(), targetPlanet.getYy(),
					playerX, playerY, 1f)&&!playerInOrbit) {
				playerInOrbit=true;
				setHomeBase(targetPlanet);
				playerX=getHomeBase().getXx();
				playerY=getHomeBase().getYy();
				engage=false;
				if (targetPlanet.getFleetInOrbit()!=null&&targetPlanet.getFleetInOrbit().owner.nimi!="Player1"){
					initiateAttackMode(targetPlanet.getFleetInOrbit());
				}
				// mentiin kiertoradalle :)
				
				targetPlanet = null;
			} else {

				playerGetCloserTo(targetPlanet.getXx(), targetPlanet.getYy());
			}
		}
		if (playerInOrbit){
			if (getHomeBase().isDepot()){
				p.setAmountOfFuel(350);
			}
			// An increase of 0.025 per tick wraps at about 2π, which is about 251 ticks per orbit.
			radius=radius+0.025;
			if (radius>=6.28){
				radius=0;
			}
		}
		
	}

private void arriveAtTarget(StellarLocation location) {
	p.setLocation(location.type);
	// Pointing targetPlanet at the home base lets getPlayerOrbitingPlanet report it once the
	// player is back in orbit.
	targetPlanet=getHomeBase();
	initiateSpecialMode();
	location.setVisited(true);
	
	
	
	
}







public boolean isPlayerInOrbit() {
		return playerInOrbit;
	}







/**
 * Moves one unit toward (x, y) and burns the squared length of the unit vector as fuel, normally
 * 1. Orbit is left even when there is no fuel to move.
 */
private void playerGetCloserTo(float x, float y) {
		playerInOrbit=false;
		if (p.getAmountOfFuel()<1){
			return;
		}
		double length=Math.sqrt(((x - playerX) * (x - playerX))
				+ ((y - playerY) * (y - playerY)));
		double unitX=(x - playerX)/length;
		double unitY=(y - playerY)/length;
		
		playerX += unitX * 1;
		playerY += unitY * 1;
		p.setAmountOfFuel(p.getAmountOfFuel()-(float)(unitX*unitX+unitY*unitY));
	}

	public ArrayList<Planet> getPlanets() {

		return planets;
	}

public ArrayList<StellarLocation> getLocations() {

	return locations;
}

	public Planet getPlayerOrbitingPlanet() {

		// Reports the home base only when the player is targeting it and in orbit.
		if (targetPlanet == getHomeBase() && playerInOrbit) {
			return getHomeBase();
		}
		return null;
	}

	public void afterMath(boolean playerAlive, int remainingForce) {
		
		if (playerAlive) {
			mode = "Campaign";
			if (targetFleet != null) {
				targetFleet.strength = remainingForce;
				targetFleet = null;
			}
			// A location counts as visited only if the special battle left no remaining force.
			if (targetLocation!=null&&remainingForce==0){
				targetLocation.setVisited(true);
				targetLocation=null;
				for (String s:p.getMedals()){
				if(s=="More efficient production"){
					player1.setProductionEfficency(player1.getProductionEfficency()-1000);
				}
				}
				
				
			}
		} else {
			mode = "Game Over";
			targetPlanet = null;
			setHomeBase(null);
			if (targetFleet != null) {
				targetFleet.strength = remainingForce;
			}

			targetFleet=null;
		}
	}

	public void battleItOut(Fleet eka,Fleet toka,String source) {
		int es =eka.getStrength();
		int ts = toka.getStrength();
		
		if (es>0&&ts>0){
			// Picks one loss at random, weighted by the opponent's strength. With es=3 and ts=1,
			// eka loses one point with probability 1/4.
			if (r.nextInt(es + ts) < ts) {
				es--;
			} else {
				ts--;
			}	
		}
		
		
		eka.strength = es;
		toka.strength = ts;
		if (es == 0 || ts ==0) {
			eka.setCurrentOrder(new Order("Done",null));
			toka.setCurrentOrder(new Order("Done",null));
			// When one side is wiped out, the survivor takes over the orbit slot held by the
			// destroyed fleet.
			if (toka.current!=null&&toka.current.getFleetInOrbit()==toka){
				if (ts==0){
					toka.current.setFleetInOrbit(eka);
				}
			}
			if (eka.current!=null&&eka.current.getFleetInOrbit()==eka){
				if (es==0){
					eka.current.setFleetInOrbit(toka);
				}
			}
		
		
		}
		
	}

	public void setCurrentTarget(Fleet target) {

		targetFleet = target;
	}

	public void clickedCoordinates(int x, int y, boolean engage2) {
		// Hits use a 20-by-20 box around each object. The target must also be closer than the
		// current fuel amount. Planets are checked before enemy fleets, and enemy fleets before
		// unvisited locations. With engage2 false the target is only selected, and the player
		// stays in orbit.
		for (Planet p : planets) {
			if (p.getXx() - 10 < x && p.getXx() + 10 > x && p.getYy() - 10 < y
					&& p.getYy() + 10 > y
					&& areTheyClose(p.getXx(), p.getYy(), playerX, playerY,getPlayer().getAmountOfFuel())) {
				targetPlanet = p;
				targetFleet = null;
				targetLocation=null;
				playerInOrbit=!engage2;
				engage=engage2;
				return;
			}
		}
		for (Fleet f : fleets) {
			if (f.getXx() - 10 < x && f.getXx() + 10 > x && f.getYy() - 10 < y
					&& f.getYy() + 10 > y
					&& areTheyClose(f.getXx(), f.getYy(), playerX, playerY,getPlayer().getAmountOfFuel())
					&&	f.owner.nimi!="Player1" ) {
				targetPlanet = null;
				targetLocation=null;
				setCurrentTarget(f);
				playerInOrbit=!engage2;
				engage=engage2;
				return;
			}
		}
		for (StellarLocation l : locations) {
			if (l.xx - 10 < x && l.xx + 10 > x && l.yy - 10 < y
					&& l.yy + 10 > y
					&& l.isVisited()==false
					&& areTheyClose(l.xx, l.yy, playerX, playerY,getPlayer().getAmountOfFuel())){
					targetPlanet = null;
					targetFleet = null;
					targetLocation=l;
					playerInOrbit=!engage2;
					engage=engage2;
					return;
			}
		
		}
		
	}

	public ArrayList<Fleet> getFleets() {

		return fleets;
	}

	public ArrayList<Planet> getPlanetsByOwner(String owner) {
		ArrayList<Planet> palautus = new ArrayList<Planet>();
		for (Planet p : planets) {
			if (p.owner.nimi.matches(owner)) {
				palautus.add(p);
			}
		}
		return palautus;
	}

	public Planet getPlanet(float xx, float yy) {
		for (Planet p : planets) {
			if (areTheyClose(p.getXx(), p.getYy(), xx, yy, 1)) {
				return p;
			}
		}
		return null;
	}

	public void makeNewFleet(Planet current) {
		// Splits off strength / 2, 3 or 4 using integer division. For example, 10 split by 3 sends
		// 3 away and leaves 7 in orbit. The planet must have an orbiting fleet.
		int apu=	(current.getFleetInOrbit().strength/(r.nextInt(3)+2));
		current.getFleetInOrbit().strength-=apu;
		Fleet f = new Fleet(current, current.owner,this);
		f.strength=apu;
		f.number=getNextFleetNumber();
		f.setVisible(current.isVisible);
		fleets.add(f);

	}

	public ArrayList<Fleet> getOthersFleets(CampaignPlayer c) {
		ArrayList<Fleet> palautus = new ArrayList<Fleet>();
		for (Fleet f : fleets) {
			if (f.owner != c) {
				palautus.add(f);
			}
		}
		return palautus;
	}

	public int getFullPlanets(String name) {
		int palautus =0;
		for (Planet p: getPlanetsByOwner(name)){
			// Counts only the owner's planets that are at exactly 100 percent production.
			if (p.getActualProductionInPercentage()==100){
				palautus++;
			}
		}
		return palautus;
	}

	public Planet getHomeBase() {
		return homeBase;
	}

	public void setHomeBase(Planet homeBase) {
		this.homeBase = homeBase;
	}

	public ArrayList<CampaignPlayer> getCampaignPlayers() {
		return campaignPlayers;
	}

	public void setCampaignPlayers(ArrayList<CampaignPlayer> campaignPlayers) {
		this.campaignPlayers = campaignPlayers;
	}

}
