/*
 * Models a planet that, once owned, alternates each tick of Live between growing production (mode
 * 1) and turning production into fleet strength (mode 2). It holds at most one orbiting fleet,
 * creating it on demand and dropping it once its strength is 0; ownership changes make the
 * universe recompute visibility and fleet amounts.
 */
package peli.Campaign;

import java.util.ArrayList;
import java.util.Random;

public class Planet {

	
protected int productionPotential;
protected float actualProduction;

protected CampaignPlayer owner;
//planet may be 0 unowned, 1 factories and 2 shipyards mode;
protected int mode;
protected ArrayList<Planet> planetsClosestToDistant; 
private double preferredNumberOfFleets;
private Fleet fleetInOrbit;
protected boolean underAttack;
protected Planet currentTarget;
private int xx;
private int yy; 
protected String nimi;
protected Universe maailma;
protected int fleets;
protected Random r = new Random();
protected boolean depot; //If owner created an fleetDepot, aka it's a planet for the player
protected boolean isVisible;
private int radarCoverage;
protected double preferredFleetFactorial;

private int ticks;

public int getRadarCoverage() {
	return radarCoverage;
}

public boolean isVisible() {
	return isVisible;
}

public void setVisible(boolean isVisible) {
	this.isVisible = isVisible;
}

private boolean isSafe;

public boolean isDepot() {
	return depot;
}

public void setDepot(boolean depot) {
	this.depot = depot;
}

/**
 * Copies the first amount entries; an amount above the list's size throws
 * IndexOutOfBoundsException.
 */
public ArrayList<Planet> getClosestPlanets(int amount)
	{
		return new ArrayList<Planet>(planetsClosestToDistant.subList(0, amount));
	}

public int getFleetStrength()
{
	if (fleetInOrbit!=null)
		return fleetInOrbit.strength;
	else
	return 0;
}

/**
 * New planets start in mode 0 whatever the owner, with potential 100, fleet preference 10 and
 * radar range 200.
 */
Planet(int x, int y, String name,Universe u,CampaignPlayer c)
{
productionPotential = 100;
owner = c;
this.setXx(x);
this.setYy(y);
mode = 0;
nimi = name;
maailma = u;
preferredNumberOfFleets = 10;
radarCoverage = 200;
if (c.nimi=="Player1") depot=true;
ticks=0;

planetsClosestToDistant = new ArrayList<Planet>();


}

public double getPreferredNumberOfFleets() {
	return preferredNumberOfFleets;
}

public void setPreferredNumberOfFleets(double preferredNumberOfFleets) {
	this.preferredNumberOfFleets = preferredNumberOfFleets;
}

public Fleet getFleetInOrbit() {
	return fleetInOrbit;
}

public void currentFleetLeftOrbit(){
	fleetInOrbit = null;
}

/**
 * Links both ways: the fleet's current becomes this planet and the fleet moves to the planet's
 * coordinates.
 */
public void setFleetInOrbit(Fleet f)
{
	f.current=this;
	this.fleetInOrbit = f;
	fleetInOrbit.setXx(this.getXx());
	fleetInOrbit.setYy(this.getYy());
	f.inOrbit=true;
}

public void setActualProduction(float p){
	actualProduction = p;
}

/**
 * Any owner other than "None" switches the planet to factory mode.
 */
public void setOwner(CampaignPlayer c){
	owner = c;
	if (c.nimi!="None") mode = 1;
	if (c.nimi=="Player1") isVisible=true;
	maailma.checkPlanetVisibility();
	maailma.checkPlanetFleetAmount();
	}

public String getName()
{
	return this.nimi;
}

public boolean areTheyClose (float x1,float y1, float x2, float y2,int threshold)
{
	if (threshold>Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))) return true;
	else return false;
}

/**
 * Only ever sets the flag to true, when within radar range of a "Player1" planet.
 */
public void checkVisibility() {
	for(Planet p: maailma.getPlanetsByOwner("Player1")){
		if  (areTheyClose(p.getXx(),p.getYy(),this.getXx(),this.getYy(),p.getRadarCoverage())){
			isVisible=true;return;
			}
		}
	}


public void Live()
{
	if (owner.nimi=="None") return;
	// preferredNumberOfFleets takes preferredFleetFactorial on every sixth call.
	ticks++;
	if (ticks>5){
		preferredNumberOfFleets = preferredFleetFactorial;
		ticks=0;
	}
	//deletes empty fleets
	if (fleetInOrbit!=null){
	if(fleetInOrbit.strength==0)
		{
		fleetInOrbit=null;
		}}
	if (mode==0) return;
	
	if (mode==1){
		// Growth is actualProduction/efficiency plus productionPotential/2000 in integer division:
		// with potential 100, production 20 and efficiency 10 become 22, and production 0 stays 0.
		actualProduction = actualProduction + (actualProduction/owner.getProductionEfficency()+productionPotential/2000); //First factor even adder makes it a bit more faster for a start 
		if (actualProduction>=this.productionPotential || r.nextInt((int)actualProduction/10+1)>productionPotential) //If at max potential OR dice throw shows to go over the max
	{ mode = 2; //Switch to shipdepot mode
		if (owner.nimi=="Player1") depot = true;
		}
		
	}
	
	if (mode==2)
	{	
		// Builds strength unless the player's fleet orbits here, which does not stop a "Player1"
		// owner or a planet whose orbiting fleet belongs to someone else.
		if (!maailma.isPlayerInOrbit(this) || (owner.nimi=="Player1") || (fleetInOrbit!=null && fleetInOrbit.owner!=owner))
				addToFleets();
		// Falls back to factories at random, only below potential and when a draw below
		// actualProduction exceeds 80% of potential.
		if (actualProduction<productionPotential && r.nextInt( (int) actualProduction ) > (0.8)*productionPotential )    ///TODO Vammmasti muutetaan vähän liian alas kun joskus tuottaa täyteen (liian nopeesti)
						mode  = 1;
	}
	
}

private ArrayList<Planet> scanForTargets() {
	return maailma.getPlanets();
}

/**
 * Creates and registers a fleet of strength 1 when none orbits, then adds 1 with probability
 * actualProduction/28000, about once in 280 calls at production 100.
 */
private void addToFleets()
{
	if (fleetInOrbit==null){
		fleetInOrbit = new Fleet(this,owner,maailma);
		fleetInOrbit.number=maailma.getNextFleetNumber();
		maailma.fleets.add(fleetInOrbit);
		fleetInOrbit.setVisible(isVisible);
		}
	if (r.nextInt(28000)<actualProduction){ //Check if next fleet is generated
		fleetInOrbit.addToStrength(1);
	}
		
}

public CampaignPlayer getOwner() {
	return owner;
}




public int  getXPlace()
{
	return this.getXx();
}

public int getYPlace()
{
	return this.getYy();
}

public String getActualProductionInText()
{
	// Bands the production ratio: 55 of 100 gives 0.55, "Medium"; 0 gives an empty string.
	if (this.actualProduction/productionPotential==0) return "";
	else
	if (this.actualProduction/productionPotential<0.2) return "Very Low";
	else
	if (this.actualProduction/productionPotential<0.4) return "Low";
	else
	if (this.actualProduction/productionPotential<0.6) return "Medium";
	else
	if (this.actualProduction/productionPotential<0.7) return "Good";	
	else
	if (this.actualProduction/productionPotential<0.9) return "Very Good";		
	else
	return "Full";
}

public int getActualProductionInPercentage()
{
	// Truncates toward zero: 19.9 of 100 gives 19, which CampaignPlayer.Live counts as
	// underdeveloped.
	return (int)(this.actualProduction/productionPotential*100);
}

public String getProductionInText()
{
	if (this.mode==0)return "";
	else
	if (this.mode==1)return  "Factories";
	else
	return "Fleets";
	
	
}

public int getXx() {
	return xx;
}

public void setXx(int xx) {
	this.xx = xx;
}

public int getYy() {
	return yy;
}

public void setYy(int yy) {
	this.yy = yy;
}

public boolean isSafe() {
	return isSafe;
}

public void setSafe(boolean isSafe) {
	this.isSafe = isSafe;
}




}
