package peli.Campaign;

import java.util.ArrayList;
import java.util.Random;

/**
 * AI state for one campaign side; Live picks a Mode each turn and refreshes the target list that
 * fleets read through getPrimaryTarget.
 */
public class CampaignPlayer
{
	
public  static final int ATTACK = 1;
public  static final int BUILDFLEETS = 2;
public  static final int IMPROVE = 3;
public   static final int COLONIZE = 4;	


public String nimi;
public int colonizationThreshold;
public int minFleetStrength;
public float fleetSpeed;
private int productionEfficency;
public float a;
public float b;
public float c;
private int Mode;

private Universe maailma;
private ArrayList<Planet> targets;

private Random r;

public CampaignPlayer(){};

public ArrayList<Planet> getTargets()
{
	return targets;
}

/**
 * The mfs argument overwrites the 5 set just before it. a, b and c each fall in 0.50 to 0.99, e.g.
 * nextInt giving 17 yields 0.67; "Player1" and "None" then override all three.
 */
public CampaignPlayer(String s,int ct,int mfs,float fs,int prdEff,Universe u) {
	r = new Random();
	targets = new ArrayList<Planet>();
	nimi = s;
	colonizationThreshold = ct;
	minFleetStrength=5;
	fleetSpeed = fs;
	minFleetStrength = mfs;
	productionEfficency=prdEff;
	a = (r.nextInt(50)+50)/100f;
	b = (r.nextInt(50)+50)/100f;
	
	c = (r.nextInt(50)+50)/100f;
	
	if (s=="Player1"){
		a=0;
		b=0;
		c=0.99f;
	}
	if (s=="None"){
		a=0.5f;
		b=0.5f;
		c=0.5f;
	}
	maailma = u;
	
	
}

/**
 * Order of checks decides priority: any unowned planet means COLONIZE, then IMPROVE, then
 * BUILDFLEETS or ATTACK. Names are compared by reference, so they must be the same string
 * instances as the literals.
 */
public void Live(){
	///If this a neutral picks, do nothing
	if (this.nimi=="None"){	return;	}
	///If can conquer any planets, do so
	if (maailma.getPlanets("None")!=0){ Mode = COLONIZE;return;}
	
	// Starts at 1, so the test below means at least one owned planet under 20% production.
	int underDeveloped = 1; //Check if we have underdeveloped planets

	for(Planet p: maailma.getPlanetsByOwner(this.nimi)){
		if (p.getActualProductionInPercentage()<20) underDeveloped++;}

	if (underDeveloped>1){//If we have underdeveloped planets
		Mode=IMPROVE;
		return;}

	int ownFleetStrengths = maailma.getStrengthForAllFleets(this);//Get our own fleetstrenghts
	CampaignPlayer weakest =this;
	targets.clear();
	// Each other active player contributes its weakest planet, inserted at a random index, so
	// index 0 becomes a random pick among them.
	for(CampaignPlayer c: maailma.getCampaignPlayers()){
		if (c.nimi!="None" && c!=this){
			Planet weakestForPlayer=null;//Add the weakest planet for each player to targets
			for(Planet p:maailma.getPlanetsByOwner(c.nimi)){
			if (weakestForPlayer == null || weakestForPlayer.getFleetStrength()>p.getFleetStrength())	weakestForPlayer=p;}
		if (weakestForPlayer!=null) //Add to targets so we can get add some randomness for range to pick a primary target 
			{if (targets.size()==0) targets.add(weakestForPlayer);else targets.add(r.nextInt(targets.size()),weakestForPlayer);}
			
			if (maailma.getStrengthForAllFleets(c)<ownFleetStrengths)weakest=c;} //Check if this player is weaker than us
		}
	
		// Mode stays BUILDFLEETS when no other player has fewer total fleet strength than us, or no
		// rival owns a planet to attack.
		if (weakest==this || targets.isEmpty())
			{Mode = BUILDFLEETS;
			return;}
		
		Mode = ATTACK;
	
	}

/**
 * Read in ATTACK mode, which Live picks only with a target in the list.
 */
public Planet getPrimaryTarget(){
	return targets.get(0);

}

public int getProductionEfficency() {
	return productionEfficency;
}

public void setProductionEfficency(int productionEfficency) {
	this.productionEfficency = productionEfficency;
}

public int getMode() {
	return Mode;
}

public String getModeInText()
{
	if (Mode==ATTACK) return "Attack";
	if (Mode==BUILDFLEETS) return "Build Fleets";
	if (Mode==IMPROVE) return "Improve";
	return "Colonize";
}



public void setMode(int mode) {
	Mode = mode;
}


	
}
