/*
 * Moves a fleet across the map, choosing what to do from its owner's mode and carrying it out
 * through an Order named by text. liveIt runs once per tick: it refreshes visibility, replaces a
 * finished order from getNewOrder, then dispatches to goToPlanet, goToFleet or the universe's
 * battle code. Fleets step fleetSpeed units toward a point until within distance 1, then
 * arriveToOrbit or arriveToFleet merges, starts a battle or colonizes. A fleet and its planet stay
 * linked through current and the planet's orbiting fleet, so orbit changes go through leaveOrbit
 * and setFleetInOrbit.
 */
package peli.Campaign;

import java.util.ArrayList;
import java.util.Random;

public class Fleet {

private float xx;
private float yy;
public CampaignPlayer owner;
public Planet current;
protected Planet targetPlanet;
protected Fleet targetFleet;
protected String mode;
public int strength;
protected String orders;
boolean retreat;
boolean inOrbit;
boolean inFlight;
Universe maailma;

private float radius;
Random r;
private boolean colonize;
private boolean intercept;
private boolean attack;
private boolean returnBase;
private Order currentOrder;
/**
 * Counts liveIt calls spent with a "Stay put" or empty order; above 500 the order is dropped so a
 * fresh one is chosen.
 */
private int ticks;
int number;//Fleet's number
private boolean wait=false;
private boolean isVisible;
private boolean inBattle;

public int getFleetNumber()
{
	return number;
}

/**
 * Starts with strength 1 at the planet's coordinates and registers as that planet's orbiting
 * fleet, which also sets current; only fleets of "Player1" start visible.
 */
Fleet(Planet p,CampaignPlayer c,Universe u)
{	
	///Planet where the are stationed when call to life
	ticks=0;
	currentOrder = new Order();
	radius = 0;
	r = new Random();
	inOrbit = true;
	inFlight = false;
	maailma = u;
	owner = c;
	strength = 1;
	current = p;
	this.setXx(p.getXPlace());
	this.setYy(p.getYPlace());
	retreat = false;
	targetPlanet = null;
	current.setFleetInOrbit(this);
	current = p;
	if (c.nimi=="Player1") isVisible=true;
}

public int getStrength() {
	return strength;
}

/**
 * Strict test: true only when the distance is below threshold, so points exactly threshold apart
 * are not close.
 */
public boolean areTheyClose (float x1,float y1, float x2, float y2,int threshold)
{
	if (threshold>Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))) return true;
	else return false;
}

/**
 * Returns null for an empty list; on a tie the earlier planet is kept, since only a strictly
 * smaller distance replaces it.
 */
private Planet getClosestPlanet(ArrayList<Planet> plist)
{
	Planet closest = null;
	for(Planet p:plist){
		if (closest == null) closest = p;
		if (distance(p.getXx(),p.getYy(),getXx(),getYy())<distance(closest.getXx(),closest.getYy(),getXx(),getYy()))
			closest = p;
	}
	return closest;
}

private Fleet getClosestFleet(ArrayList<Fleet> flist)
{
	Fleet closest = null;
	for(Fleet f:flist){
		if (closest == null) closest = f;
		if (distance(f.getXx(),f.getYy(),getXx(),getYy())<distance(closest.getXx(),closest.getYy(),getXx(),getYy()))
			closest = f;
	}
	return closest;
}

private Planet getNewbase()
{
	if (current!=null) return current;
	else return getClosestPlanet(maailma.getPlanetsByOwner(owner.nimi));
}

/**
 * Within distance 1, both fleets get a "Battle fleet" order naming each other; otherwise one step
 * is taken toward the target.
 */
public void AttackFleet(Fleet target)
{
	if (current!=null)leaveOrbit();
	if (target!=null){
		if (areTheyClose(this.getXx(),this.getYy(),target.getXx(),target.getYy(),1))
			{
			this.currentOrder= new Order("Battle fleet",target);
			target.currentOrder = new Order("Battle fleet",this);
			
			return;
			}
		
		fleetGetCloserTo(target.getXx(),target.getYy());}
	if (target==null) currentOrder.setOrder("Done");
	
}


public void liveIt()
{
	if (strength==0) return;
	///Check for visibility
	if (owner.nimi!="Player1" && current==null){
		isVisible = false;
		for(Planet p:maailma.getPlanetsByOwner("Player1"))
		{
			if (areTheyClose(this.getXx(),this.getYy(),p.getXx(),p.getYy(),p.getRadarCoverage())){
			isVisible=true;
			break;
			}
			
		}}
	
	
	// A finished order is replaced before the timeout check and dispatch, so the new order runs in
	// the same tick.
	if (this.getCurrentOrder().getOrder()=="Done") this.setCurrentOrder(this.getNewOrder());
	///Check if we have spent too long time with orders, and if so, get new one
	if (this.getCurrentOrder().getOrder()=="Stay put" || this.getCurrentOrder().getOrder() =="")
		ticks++;
	if (ticks>500)
		{this.getCurrentOrder().setOrder("Done");
		if (current==null)System.out.println("Hep!!!");
		ticks=0;}
	
	// The subject is cast to Planet or Fleet according to the order text, so an Order built with
	// the other subject type fails here with a ClassCastException.
	if (this.getCurrentOrder().getOrder()=="Colonize") goToPlanet((Planet)this.getCurrentOrder().getSubject());
	if (this.getCurrentOrder().getOrder()=="Attack fleet") goToFleet((Fleet)this.getCurrentOrder().getSubject());
	if (this.getCurrentOrder().getOrder()=="Return to base") goToPlanet((Planet)this.getCurrentOrder().getSubject());
	if (this.getCurrentOrder().getOrder()=="Merge with fleet") goToFleet((Fleet)this.getCurrentOrder().getSubject());
	if (this.getCurrentOrder().getOrder()=="Go to planet") goToPlanet((Planet)this.getCurrentOrder().getSubject());
	if (this.getCurrentOrder().getOrder()=="Battle fleet") maailma.battleItOut(this,(Fleet)this.getCurrentOrder().getSubject(),"Live it");
	
}

private void goToPlanet(Planet target)
{
	if (current!=null&&current!=target)
		leaveOrbit();
	
	
	if (target!=null){
		// Within distance 1 counts as arrived; a step is taken only at distance 1 or more, so
		// fleetGetCloserTo never divides by zero.
		if (areTheyClose(this.getXx(),this.getYy(),target.getXx(),target.getYy(),1))
		{
		arriveToOrbit(target);
		return;
		}
		
		fleetGetCloserTo(target.getXx(),target.getYy());}
	
}

private void goToFleet(Fleet target)
{
	if (current!=null)
		leaveOrbit();
	
	// A vanished or emptied target ends the order, but a non-null empty target is still approached
	// this tick.
	if (target==null || target.strength==0)
		this.getCurrentOrder().setOrder("Done");
	
	
	if (target!=null){
		if (areTheyClose(this.getXx(),this.getYy(),target.getXx(),target.getYy(),1))
		{
		arriveToFleet(target);
		return;
		}
		
		fleetGetCloserTo(target.getXx(),target.getYy());}
	
}


private void arriveToFleet(Fleet target)
{
	
	if (target==null)
		System.out.println("Target fleet on null!");
		
	// Same owner: all strength moves into the target and this fleet is left at 0, which liveIt and
	// Planet.Live treat as gone. Different owner: this fleet takes the target's planet as current
	// and both get a battle order naming the other.
	if(target.owner==this.owner)	
		{target.strength+=strength;
		strength=0;
		
		return;
		}
	
	if(target.owner!=this.owner)
		{	
			if (target.current!=null) 
				current = target.current;
			 
			this.currentOrder= new Order("Battle fleet",target);
			target.setCurrentOrder(new Order("Battle fleet",this));			 
	
		return;
		}
	
}

private void notifyMerging(){
	
	if (this.getCurrentOrder().getOrder()!="Merge with fleet")
		wait = true;
	
}

public Planet getCurrent()
{
	return current;
}



/**
 * Starts from "Stay put" and returns at the first rule that applies: head for the nearest planet
 * when not in orbit, colonize an orbited planet owned by someone else, wait while building up,
 * otherwise follow the owner's mode.
 */
private Order getNewOrder(){
	ArrayList<Planet> apu = new ArrayList<Planet>();
	Order palautus = new Order();
	palautus.setOrder("Stay put", null);
	if (current==null || getCurrent().getName().matches("No Current"))
	{
		palautus.setOrder("Go to planet", getClosestPlanet(maailma.getPlanets()));
		return palautus;
	}
	
	//If it's still on current planet that has an enemy, colonize it
	if (current!=null && current.owner!=owner){
			palautus.setOrder("Colonize",current);			
			return palautus;
	}
	
	
	//Stay put while our own planet is still under full development or the fleet is too weak
	
	if (current!=null && (current.getActualProductionInPercentage()<100&&current.owner==owner || strength<owner.minFleetStrength*2+maailma.getPlanets(owner.nimi))) return palautus;
	
	// Reached only when strength is at least twice the owner's minFleetStrength plus its planet
	// count (minimum 5 with 3 planets needs 13) and any own planet is at 100%; && binds before ||
	// in that test.
	switch(this.owner.getMode()){
	case CampaignPlayer.ATTACK: Planet primaryTarget = owner.getPrimaryTarget();
			// Attacks only with more than 1.3 times the target's orbiting strength: against 10 the
			// fleet needs at least 14.
			if (primaryTarget.getFleetStrength()*1.3<strength)
				palautus.setOrder("Go to planet", owner.getPrimaryTarget());
			else
				{/*If missing strenght to attack the primary target, move to strengthen our other planets**/
				if (current!=null){
				for (Planet p:maailma.getPlanetsByOwner(owner.nimi))
					if (p.getPreferredNumberOfFleets()>current.getPreferredNumberOfFleets())
					apu.add(p);
				if (apu.size()>0)
					palautus.setOrder("Go to planet",getClosestPlanet(apu));				
				
				}}
			break;
	case CampaignPlayer.BUILDFLEETS: ///Stay put to build fleets
	break;
	
	case CampaignPlayer.IMPROVE:					
			if (current!=null){
		// Weaker here means under strength/2 in integer division: with strength 11 the other fleet
		// must hold less than 5.
		for(Planet p:maailma.getPlanetsByOwner(owner.nimi))
			{
		/**Planets without a fleet, underdeveloped planets, planets wanting more fleets, or planets with the same
		 * preference but a weaker fleet get added to potential targets; the current planet never does**/
		if (p.getFleetInOrbit()!=null
					&& !(p.actualProduction/p.productionPotential<0.2)
					&& !(p.getPreferredNumberOfFleets()>current.getPreferredNumberOfFleets())
					&& (p.getPreferredNumberOfFleets()!=current.getPreferredNumberOfFleets()
					|| (strength/2)<=p.getFleetInOrbit().strength)
					|| p==current)
					continue;
							apu.add(p);}
		
		// Moves with probability 3/4, since either of two coin flips must come up true; otherwise
		// the fleet stays put.
		if (apu.size()>0	&& (r.nextBoolean() || r.nextBoolean()))
			palautus.setOrder("Go to planet",getClosestPlanet(apu));
		
				
	}
	break;
	case CampaignPlayer.COLONIZE:	Planet closestPlanet = getClosestPlanet(maailma.getPlanetsByOwner("None"));
			if (closestPlanet!=null)
			palautus.setOrder("Colonize", closestPlanet);
	
			//TODO Tee niin, että pelaaaja ei vaihda tilaa kesken kolonisaation
			if (closestPlanet == null) {
				///Look for planets that are not ours and have no fleets on them (or only this fleet)
				apu.clear();
				for (Planet p:maailma.getPlanets())
				{
					if ((p.getFleetInOrbit()==null&&p.owner!=owner) || (p.getFleetInOrbit()==this&&p.owner!=owner))
					{
						
						apu.add(p);
						
					}
					
				}
				
				if (apu.size()>0)
				palautus.setOrder("Colonize", getClosestPlanet(apu));
				
		
			}
			
			break;
	
	}
	
return palautus;	
}



private double distance(float x1, float y1, float x2, float y2){
	return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
}


/**
 * Steps fleetSpeed units along the unit vector to the point: speed 2 at distance 10 leaves 8.
 */
private void fleetGetCloserTo(float x, float y)
{
	double length = Math.sqrt( (x-this.getXx())*(x-this.getXx())  + (y-this.getYy())*(y-this.getYy()) );
	double unitX = (x - this.getXx()) / length;
	double unitY = (y - this.getYy()) / length;

	this.setXx((float)(this.getXx()+unitX*owner.fleetSpeed));
    this.setYy((float)(this.getYy()+unitY*owner.fleetSpeed));
}


/**
 * Needs a current planet. Leaving an own planet asks the universe for a new fleet there; current
 * is cleared and the universe is told a fleet is in transit.
 */
private void leaveOrbit()
{
	if (current.getFleetInOrbit()==null) System.out.println("Tyhjää on!");
	if (current.owner==owner)
		maailma.makeNewFleet(current);
	current=null;
	maailma.fleetInTransit=true;
	
}

private void arriveToOrbit(Planet p)
{
	// A non-player fleet arriving where the player's fleet orbits is handed to the universe's
	// initiateAttackMode before any merge or battle.
	if (p==maailma.getPlayerOrbitingPlanet() && !owner.nimi.matches("Player1"))this.maailma.initiateAttackMode(this);
	
	//Add to planet's actual production if it doesn't have factories
		if (p.actualProduction/p.productionPotential<0.2 && owner==p.owner)
		addToPlanetsProduction(p);
	
	if (p.getFleetInOrbit()!=null)
		if (p.getFleetInOrbit().owner==owner && p.getFleetInOrbit()!=this)// If it's a fleet of our own, just merge
			{p.getFleetInOrbit().strength+=strength;
			strength=0;
			return;
			}
	
	
	if (p.getFleetInOrbit()!=null)//If enemy fleet on orbit, start battle
		if(p.getFleetInOrbit().owner!=this.owner)
			{
			this.currentOrder= new Order("Battle fleet",p.getFleetInOrbit());
			p.getFleetInOrbit().currentOrder = new Order("Battle fleet",this);
			
			return;
			}
	
	
	// With no fleet in orbit, an own planet takes this fleet, which also sets current; any other
	// planet is colonized, whatever order brought the fleet here.
	if (p.getFleetInOrbit()==null){
		if(p.owner==owner)
		p.setFleetInOrbit(this);
		else
		//If the planet doesn't have a fleet, never mind if it's controlled by somebody, colonize it!
		currentOrder = new Order("Colonize",p);}
	
	if (this.getCurrentOrder().getOrder()=="Colonize")
		{Colonize(p);return;}
	
	// Reached only without a merge, battle or colonization: the fleet snaps to the planet and, on
	// an own planet, registers in orbit and finishes the order.
	this.setXx(p.getXx());
	this.setYy(p.getYy());
	
	if(owner==current.owner){
	current.setFleetInOrbit(this);
	currentOrder.setOrder("Done");
	}

}

public void setTarget(Planet p)
{
	targetPlanet=p;
}

public void setTargetFleet(Fleet f)
{
	targetFleet = f;
}

public Fleet getTargetFleet()
{
	return targetFleet;
}

public void setMode(String m)
{
	mode = m;
}

public void addToStrength(int a){
	strength+=a;
}

/**
 * Turns a quarter of strength into production and keeps a fifth of the fleet by integer division:
 * strength 12 adds 3 and leaves 2.
 */
public void addToPlanetsProduction(Planet target)
{
	target.actualProduction+=0.25f*strength;
	this.strength/=5;
}

/**
 * A planet taken from another owner restarts from production 0 before the fleet's share is added,
 * so strength 10 gives it 2.5 and leaves strength 2; the planet then gets this owner, factory
 * mode, a depot and this fleet in orbit.
 */
public void Colonize(Planet target)
{
	if (target.owner!=owner){
	target.actualProduction = 0;
	}
	///TODO täs pitäis huomioida kuinka paljon planeetta tuottaa fleettejä ja jos se tuottaisi vähemmän kuin
	///planeetan tuottamat fleetit oisi
	///Nii se pitäis mieluumminkin pudottaa pts  
	
this.current = target; 
	addToPlanetsProduction(target);
	
	
	currentOrder.setOrder("Done");
	target.setOwner(owner);
	
	target.mode = 1;
	target.setDepot(true);
	target.setFleetInOrbit(this);
	
		
}

public void lessenStrength()
{
	strength--;
}


public String getCurrentName() {
	if (current!=null) return current.getName();
	else return "No Current";
}

public String getMode() {
	if (colonize) return "Colonize";
	if (intercept) return "Intercept";
	if (attack) return "Attack";
	if (returnBase)	return "Return to Base";
	
	return "No Mode";
}

public String getTargetPlanet()
{
	if (targetPlanet!=null)	return targetPlanet.getName();
	return "No Target Planet";
}

public Order getCurrentOrder() {
	return currentOrder;
}

public void setCurrentOrder(Order o) {
	currentOrder = o;
}

public boolean isVisible() {
	return isVisible;
}

public void setVisible(boolean isVisible) {
	this.isVisible = isVisible;
}

public float getXx() {
	return xx;
}

public void setXx(float xx) {
	this.xx = xx;
}

public float getYy() {
	return yy;
}

public void setYy(float yy) {
	this.yy = yy;
}




}
