package peli;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

import org.lwjgl.Sys;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.Log;
import org.newdawn.slick.util.ResourceLoader;

public class Model {

	private ArrayList<ArrayList <Atom>>	players;									// Atoms of players
	private ArrayList<ArrayList<Atom>> 	enemy;										// Atoms of enemies
	private ArrayList<Enemy> 			enemyBluePrints;							// Clean enemies with given attributes, used when copies of them are made
	private ArrayList<Enemy> 			enemiesList;								// List of all enemies
	private ArrayList<Entity>			additions;									// Addition list, used to keep track of added objects, when adding several objects to allEntities in real-time would cause concurrencyException
	private ArrayList<Wave>				waves;										// List of enemy waves
	
	ArrayList<Entity> 				allEntities;						// Entities in one registry
	private ArrayList<Atom>				residue;									// Particles on battlefield
	private Player 						player1;									// Reference to player1
	private Player 						player2;									// Reference to player2
	private int							numberOfEnemies;							// Amount of enemies still alive
	private int 						level;										// Current level
	private String 						state;										// State describes player status, meaning if he has just finished level, is between levels or is Playing
	private Level 						taso;										// Level reference for LevelBuilder
	private long 						lastTime;									// Moment of game loop
	private long						delta;										// Delta, time difference between current iteration and previous iteration
	long 								time;
	private boolean						entityEnd;
	private boolean						waveEnd;
	private String						mode;
	private Random						rand;
	private String						creature;
	int									rivi;
	private int							xsize;
	private int							ysize;
	private int							zoomlevel;
	private boolean						pause;
	public boolean						levelNotClear;								// Boolean to keep track of completion
	double 		laskuri = 0;
	long 		deltat;
	private boolean						waveBegin;
	private int							waveMinLevel;
	private int							waveInitialAmount;
	private float						waveIncreaseAmount;
	private int							waveSkipLevelsDivisable;
	private int							waveMaxLevel;
	private float						explosionMD;
	private int							explosionNumberOfLayers;
	private int							explosionTemp;
	private int							explosionMassMult;
	private int							waveType;
	private boolean						entityBegin;
	private ArrayList<Integer> 			waveEnemies;
	
	Model(final int x, final int y, final int zoom) {
		enemyBluePrints = new ArrayList<Enemy>();
		enemiesList = new ArrayList<Enemy>();
		entityEnd = false;
		waveEnd = false;
		creature = new String();
		rand = new Random();
		pause = false;
		deltat = 0L;
		additions = new ArrayList<Entity>();
		allEntities = new ArrayList<Entity>();
		residue = new ArrayList<Atom>();
		waveEnemies = new ArrayList<Integer>();
		xsize = x / zoom;
		ysize = y / zoom;
		zoomlevel = zoom;
		acquireAssets();														// Asset acquiring: creature atoms and waves
		// Starts as every blueprint type and loses each type some wave already uses. Whatever is
		// left goes into one default wave, so every enemy type can appear in play.
		ArrayList<Integer> enemiesWithWaves = new ArrayList<Integer>();			// Enemy types left without a wave
		for (int apu = 0; apu < enemyBluePrints.size(); apu++) {
			enemiesWithWaves.add(enemyBluePrints.get(apu).getIntType());
		}
		enemiesWithWaves.trimToSize();
		for (Wave w : waves) {
			for (int t : w.enemys) {
				// Passing Integer.valueOf removes the matching type value, not the element at that
				// index. A type listed in two waves is removed only once per occurrence.
				enemiesWithWaves.remove(Integer.valueOf(t));
			}
		}
		if (enemiesWithWaves.size() > 0) {
			int[] k = new int[enemiesWithWaves.size()];
			for (int apu = 0; apu < enemiesWithWaves.size(); apu++) {
				k[apu] = enemiesWithWaves.get(apu);
			}
			// The default wave uses fixed settings and is added after the file's waves, so it
			// follows them in the list.
			Wave defaultWave = new Wave(k, 1, 0, 6, 1.0F, 5, this);
			waves.add(defaultWave);
		}
		mode = new String();
		
		state = "Playing";
		lastTime = Sys.getTime();
	}

	public ArrayList<Enemy> getEnemies() {
		return enemiesList;
	}

	// Returns reference to leftover atoms
	public ArrayList<Atom> getResidue() {
		return residue;
	}

	// Returns level
	public int getLevel() {
		return level;
	}

	// Returns player by its number, 1 or 2
	public Player getPlayer(final int p) {
		if (p == 1) {
			return player1;
		} else {
			return player2;
		}
	}

	// Returns enemy amount
	public int getNumberOfEnemies() {
		return numberOfEnemies;
	}

	// Toggles pause for the model and all entities
	public void togglePause() {
		if (pause) {
			pause = false;
		} else {
			pause = true;
		}
		for (Entity e: allEntities) {
			e.togglePause();
		}
	}

	// Returns allEntities
	public ArrayList<Entity> getAll() {
		return allEntities;
	}

	// Returns mode
	public String getMode() {
		return mode;
	}

	// Adds an atom to the residue
	public void addToResidue(final Atom a) {
		residue.add(a);
	}

	// Makes new game, param mode determines which game with which it starts, param str is used by some modes
	public void newGame(final String mode, final int str) {
		this.mode = mode;
		pause = false;
		allEntities.clear();
		enemiesList.clear();
		additions.clear();
		level = 1;
		// Levels are rebuilt from the loaded waves on every new game, so the game modes start from
		// the same wave set each time.
		taso = new Level(waves);
		// Modes are compared by reference, so callers must pass these same string literals.
		if (mode == "Game" || mode == "twoPlayer") {
			player1 = createNewPlayer(1);
		}
		if (mode == "Special") {
			allEntities.addAll(taso.getSpecial(str));
			// Special mode always starts with a count of 10, whatever getSpecial returns. Campaign
			// uses str as the count.
			numberOfEnemies = 10;
		}
		if (mode == "ninjaMode") {
			player1 = createNewPlayer(2);
		}
		if (mode == "twoPlayer") {
			player2 = createNewPlayer(0);
		}
		if (mode == "Campaign") {
			allEntities.addAll(taso.getEnemiesAmount(str));
			numberOfEnemies = str;
		}
		if (mode == "Game" || mode == "twoPlayer" || mode == "ninjaMode") {
			numberOfEnemies = taso.getEnemies(level).size();
			allEntities.addAll(taso.getEnemies(level));
		}
		state = "Playing";
		lastTime = Sys.getTime();
	}

	// Adds mass to entity explosion, takes existing entities atoms and scatters them around,
	// multiplied by the mass multiplier of the entity's Explosion
	public Enemy addMassToExplosion(final Entity e) {
		Random r = new Random();
		int massMplr = e.boom.getMassMultiplier();
		// The new frame holds massMplr copies of the current frame's atoms. For example, 40 atoms
		// with a multiplier of 3 give 120 atoms.
		Atom[][] al = new Atom[1][e.getRep().length * massMplr];
		int laskuri = 0;
		for (int j = 0; j < massMplr; j++) {
			for (Atom a: e.rep[e.current]) {
				// Each copy gets a random offset in [0,1) on each axis, so the copies do not stack
				// exactly on top of each other.
				al[0][laskuri] = new Atom(a.x_coord + r.nextFloat(), a.y_coord + r.nextFloat(), a.material, a.xVector, a.yVector, a.temperature);
				// nextInt(1000) > 800 is true for 199 of the 1000 values, so about one atom in
				// five sparkles.
				if (r.nextInt(1000) > 800) {
					al[0][laskuri].sparkle = true;
				}
				laskuri++;
			}
		}
		Enemy addition = new Enemy(e.middle.x, e.middle.y, 0, null, this, 33, al, e.boom);
		addition.setState("Destroyed");
		addition.Explode();
		addition.delta = e.delta;
		addition.checkCollisions = false;
		return addition;
	}

	// Decreases enemy count
	public void decreaseEnemyCount() {
		numberOfEnemies--;
	}

	// Sets player as taken in params by its player number, 1 or 2
	public void setPlayer(final int p, final Player pl) {
		if (p == 1) {
			player1 = pl;
		} else {
			player2 = pl;
		}
	}

	// Game loop method
	public void Live() {
		if (pause)
			return;
		delta = Sys.getTime() - lastTime;
		
		if (state == "Playing") {
			checkAllCollisions();
			// Each residue atom cools by 5 per frame and is removed only when its temperature is
			// exactly 0. For example, an atom at 20 cools to 0 over four frames and is removed on
			// the fifth.
			for (int p = 0; p < residue.size(); p++) {
				if (residue.get(p).temperature == 0) {
					residue.remove(p);
					// Stepping the index back after a removal keeps the next atom from being
					// skipped.
					p--;
				} else {
					residue.get(p).temperature -= 5;
				}
			}
			
			// Entities are only marked and queued here. Adding to allEntities while this loop runs
			// would throw a ConcurrentModificationException, so new entities go to additions
			// first.
			for (Entity b : allEntities) {
				b.Live();
				if (b.state == "About to be destroyed") {
					additions.add(addMassToExplosion(b));
					// The spawned explosion counts as a living enemy, so the level cannot end
					// while it is still playing.
					numberOfEnemies++;
					b.setState("Destroyed");
				}
			}
			if (additions.size() > 0) {
				// Queued entities are put at the front of the list, so they take part in the next
				// frame's collision pass and Live calls.
				allEntities.addAll(0, additions);
				additions.clear();
			}
			// lastTime is reset only while playing. In the other states delta keeps growing, and
			// that is what the 5000 and 7000 Sys.getTime waits below measure.
			lastTime = Sys.getTime();
		}
		// In Campaign mode the game ends when no enemies are left or player 1 dies.
		if (mode == "Campaign" && (numberOfEnemies == 0 || !player1.alive)) {
			state = "Campaign Over";
		}
		if (mode == "Special" && state == "Playing") {
			if (numberOfEnemies == 0 || !player1.alive) {
				player1.checkForMedals(1);
				state = "Special end";
				lastTime = Sys.getTime();
			}
		}
		if (mode == "Special" && state == "Game Over") {
			state = "Special Over";
		}
		// A level is cleared only when the count drops to zero while playing. Medals are checked
		// once here, before the between-levels wait begins.
		if (numberOfEnemies == 0 && state == "Playing") {
			state = "Between levels";
			player1.checkForMedals(0);
			if (mode == "twoPlayer")
				player2.checkForMedals(0);
		}
		if (state == "Between levels") {
			player1.Live();
			if (mode == "twoPlayer")
			player2.Live();
		}
		if (state == "Special end") {
			player1.Live();
			if (delta > 7000L) {
				state = "Special Over";
			}
		}
		// Once the wait has passed, the next level's enemies are added and the enemy count is
		// reset to their number.
		if (state == "Between levels" && delta > 5000L) {
			levelNotClear = false;
			state = "Playing";
			level++;
			numberOfEnemies = taso.getEnemies(level).size();
			allEntities.addAll(taso.getEnemies(level));
			lastTime = Sys.getTime();
		}
		if (state == "Game Over") {
			// A Game Over state returns to Playing while any player tracked by the mode is still
			// alive.
			if (player1.alive) {
				state = "Playing";
			}
			if (mode == "twoPlayer" && player2.alive) {
				state = "Playing";
			}
		}
	}

	// Starts play and sets level to one, for later use
	public void startPlay() {
		level = 1;
		state = "Playing";
	}

	// Get state
	public String getState() {
		return state;
	}

	// Set state
	public void setState(final String s) {
		state = s; 
	}

	// Adds bullet types that enemies use, enemy can be told directly who it targets (type 1) or that have a range of a player somewhere around it's target
	public void addEnemyBullet(final int x, final int y, final int t, final Entity orig) {
		Point m;
		if (mode == "ninjaMode") {
			// In ninjaMode the aim is a random point within 10 units of the firing position, not a
			// player.
			m = new Point(rand.nextInt(20) - 10 + x, rand.nextInt(20) - 10 + y);
		}
		else {
			m = choosePlayer().middle;
		}
		if (t == 1) {
			Bullet eb = new Bullet(x, y, "Enemy Bullet2", m, xsize, ysize);
			additions.add(eb);
		}
		if (t == 3) {
			int px = choosePlayer().middle.x;
			int py = choosePlayer().middle.y;
			// For t == 3 the loop runs 8 - 3 = 5 times. Aim point j is the player's middle
			// multiplied by j, which spreads the shots out from the origin.
			for (int j = 0; j < 8 - t; j++) {
				Bullet eb = new Bullet(x, y, "Enemy Bullet1", new Point(px * j, py * j), xsize, ysize);
				additions.add(eb);
			}
		}
		if (t == 6) {
			Bullet eb = new Bullet(x, y, "Enemy Bullet3", m, xsize, ysize);
			additions.add(eb);
		}
		if (t == 7 || t == 4) {
			Bullet eb = new Bullet(x, y, "Enemy Laser", new Point(), xsize, ysize);
			eb.originator = orig;
			additions.add(eb);
		}
	}

	// Method to choose which plyer's coordinates to aim at
	private Player choosePlayer() {
		// The parity of delta decides which player is aimed at. Player 2 is picked only on even
		// deltas and only while alive; otherwise player 1 is picked.
		if (player2 != null && delta % 2 == 0 && player2.alive) {
			return player2;
		}
		return player1;
	}

	// Adds player's bullets
	public void addBullet(final int b, final Player p) {
		if (b == 1) {
			Bullet bullet;
			if (p.type == "Player1") {
				bullet = new Bullet(p.middle.x - 3, p.middle.y, "Bullet1", new Point(p.middle.x, 0), xsize, ysize);
			} else {
				bullet = new Bullet(p.middle.x - 3, p.middle.y, "Bullet3", new Point(p.middle.x, 0), xsize, ysize);
			}
			additions.add(bullet);
		}
		if (b == 2) {
			Bullet bullet;
			if (p.type == "Player1") {
				bullet = new Bullet(p.middle.x - 1, p.middle.y, "Bullet2", new Point(p.middle.x, 0), xsize, ysize);
			} else {
				bullet = new Bullet(p.middle.x - 1, p.middle.y, "Bullet4", new Point(p.middle.x, 0), xsize, ysize);
			}
			additions.add(bullet);
		}
	}

	// Checks every pair of entities for atom collisions, handles hits and points,
	// and removes entities that are no longer alive
	public void checkAllCollisions() {
		// Each pair is tested once, since j always starts after k. An entity that is not alive
		// skips the tests and is removed in the else branch.
		for (int k = 0; k < allEntities.size(); k++) {
			Entity e = allEntities.get(k);
			if (e.isAlive() || e.type == "Player1" || e.type == "Player2") {
				for (int j = k + 1; j < allEntities.size(); j++) {
					Entity ee = allEntities.get(j);
					if (allIsWell(e, ee)) {
						for (Atom a : ee.getRep()) {
							// The atom loop stops at the first atom whose material is 0, so atoms
							// after it are never tested.
							if (a.material == 0) break;
							// Atom coordinates are relative to the entity, so the entity's middle
							// is added to get a battlefield position.
							if (e.didItHit(a.getX() + ee.middle.x, a.getY() + ee.middle.y)) {
								e.youWereHit(ee, true);
								ee.youWereHit(e, false);
								if (e.shields <= 0 && ee.deadlyToEnemies && !e.isBullet) {
									if (ee.isBullet)
										updatePoints(((Bullet) ee).player, ((Enemy) e).points);
									else
										updatePoints(((Player) ee).getPlayerInt(), ((Enemy) e).points);
								}
								if (ee.shields <= 0 && e.deadlyToEnemies && !ee.isBullet) {
									if (e.isBullet)
										updatePoints(((Bullet) e).player, ((Enemy) ee).points);
									else
										updatePoints(((Player) e).getPlayerInt(), ((Enemy) ee).points);
								}
								if (e.type == "Bullet1" || ee.type == "Bullet1") {
									player1.addShot2Amount();
									player1.howManyHits++;	
								}
								if (e.type == "Bullet3" || ee.type == "Bullet3") {
									player2.addShot2Amount();
									player2.howManyHits++;
								}
								// Only the first hitting atom counts. A pair is hit at most once
								// per frame.
								break;
							}
						}
					}
				}
			} else {
				if ((e.type == "Enemy") || (e.type == "Havittaja")) {
					numberOfEnemies--;
					enemiesList.remove(e);
				}
				if ((e.type == "Missile1") || (e.type == "Missile2")) { 
					removeTargetStatus(e);
				}
				allEntities.remove(e);
				// The list shrank by one, so the same index is checked again.
				k--;
			}
		}
	}

	// Checks many things if its worthy to make deeper examination of entities, like if
	// they are percieved dead even when still on battlefield
	public boolean allIsWell(Entity e, Entity ee) {
		if (e.state == "Destroyed" || e.state == "Dormant") {
			return false;
		}
		if (ee.state == "Destroyed" || ee.state == "Dormant") {
			return false;
		}
		// Pairs whose middles are more than 30 apart are skipped, except when one of them is an
		// Enemy Laser.
		if (ee.middle.distance(e.middle) > 30 && e.type != "Enemy Laser" && ee.type != "Enemy Laser") {
			return false;
		}
		// Two entities that are dangerous to the same side never collide with each other.
		if (ee.deadlyToEnemies && e.deadlyToEnemies) {
			return false;
		}
		if (ee.deadlyToPlayer && e.deadlyToPlayer) {
			return false;
		}
		if (ee.isBullet && ee.deadlyToPlayer && e.isBullet && e.deadlyToEnemies) {
			return false;
		}
		if (e.isBullet && e.deadlyToPlayer && ee.isBullet && ee.deadlyToEnemies) {
			return false;
		}
		// Both entities must have checkCollisions set. Explosion enemies clear it, so their
		// particles never hit anything.
		if (e.checkCollisions && ee.checkCollisions) {
			return true;
		}
		return false;
	}

	// Returns battlefield width
	public int getXsize() {
		return xsize;
	}

	// Returns battlefield height
	public int getYsize() {
		return ysize;
	}

	// What level will the battlefield be drawn at
	public int getZoomLevel() {
		return zoomlevel;
	}

	// For loading from assets -file
	public void acquireAssets() {
		try {
			Scanner scanner = new Scanner(new FileReader("assets"));
			rivi = 0;
			waves = new ArrayList<Wave>();
			players = new ArrayList<ArrayList<Atom>>();
			players.add(new ArrayList<Atom>());
			players.add(new ArrayList<Atom>());
			players.add(new ArrayList<Atom>());
			players.add(new ArrayList<Atom>());
			enemy = new ArrayList<ArrayList<Atom>>();
			enemy.add(new ArrayList<Atom>());
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.equals("Assets begin")) {
					line = scanner.nextLine();
					// Lines are read until "Assets end". A file that lacks that line makes
					// nextLine throw once input runs out.
					while (!line.equals("Assets end")) {
						processAssets(line);
						line = scanner.nextLine();
						// A finished Player1 block builds no blueprint. Its atoms went straight
						// into players while its lines were read, and the next block header
						// clears its end.
						if (creature != "Player1" && entityEnd) {
							Atom[][] a = new Atom[1][enemy.get(0).size()];
							for (int p = 0; p < enemy.get(0).size(); p++) {
								a[0][p] = enemy.get(0).get(p);
							}
							Explosion expl = new Explosion(explosionMD, explosionNumberOfLayers, explosionTemp, explosionMassMult);
							Enemy e = new Enemy(0, 0, 0, getBrain(creature), this, Integer.parseInt(creature), a, expl);
							enemyBluePrints.add(e);
							entityEnd = false;
							// enemy is refilled with one empty frame so the next creature starts
							// clean.
							enemy.clear();
							enemy.add(new ArrayList<Atom>());
						}
						if (waveEnd) {
							waveEnemies.trimToSize();
							int[] e = new int[waveEnemies.size()];
							for (int p = 0; p < waveEnemies.size(); p++) {
								e[p] = waveEnemies.get(p);
							}
							waves.add(new Wave(e, waveMinLevel, waveMaxLevel, waveInitialAmount, waveIncreaseAmount, waveSkipLevelsDivisable, this));
							waveEnd = false;
						}
					}
					rivi = 0;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	// Every creature gets a default brain
	private Brain getBrain(final String creature) {
		return new Brain();
	}

	// Processes one line of the assets file
	public void processAssets(final String s) {
		if (s.matches("")) {
			return;
		}
		if (s.matches("^## Enemy.*") || s.matches("^## Player1.*")) {
			entityBegin = true;
			entityEnd = false;
			// Explosion defaults are reset for every creature, so a block that leaves out a key
			// falls back to these values.
			explosionMD = 0.85F;
			explosionNumberOfLayers = 1;
			explosionTemp = 1;
			explosionMassMult = 3;
			// The substring offsets are fixed. A creature line must match the "## Enemy" or "##
			// Player1" prefix exactly, or the wrong text is parsed as the type.
			if (s.substring(3).matches("Player1")) {
				creature = "Player1";
			} else {
				creature = s.substring(9);
				rivi = 0;
			}
		} else if (s.matches("^## Wave.*")) {
			waveEnemies.clear();
			waveBegin = true;
			// The wave type is parsed from character 8 onward. It is stored but nothing else in
			// this class reads it.
			waveType = Integer.parseInt(s.substring(8));
		} else if (s.matches("end")) {
			entityEnd = true;
			entityBegin = false;
		} else if (s.matches("Wave end")) {
			waveEnd = true;
			waveBegin = false;
		} else {
			if (waveBegin) {		
				if (s.matches("enemies.*")) {
					// Each wave key is parsed from a fixed character offset, so the spacing after
					// the key must match exactly. A non-numeric remainder throws
					// NumberFormatException.
					waveEnemies.add(Integer.parseInt(s.substring(10)));
				}
				if (s.matches("minLevel.*")) {
					waveMinLevel = Integer.parseInt(s.substring(11));
				}
				if (s.matches("maxLevel.*")) {
					waveMaxLevel = Integer.parseInt(s.substring(11));
				}
				if (s.matches("initialAmount.*")) {
					waveInitialAmount = Integer.parseInt(s.substring(16));
				}
				if (s.matches("increaseAmount.*")) {
					waveIncreaseAmount = Float.parseFloat(s.substring(17));
				}
				if (s.matches("skipLevelsDivisable.*")) {
					waveSkipLevelsDivisable = Integer.parseInt(s.substring(22));
				}
			}
			if (entityBegin) {
				if (s.matches(".*.png")) {
					enemy = acquirePNGAssets(s);
				}
				if (s.matches("^massDampening.*")) {
					explosionMD = Float.parseFloat(s.substring(15));
				}
				if (s.matches("^number of layers.*")) {
					explosionNumberOfLayers = Integer.parseInt(s.substring(18).trim());
				}
				if (s.matches("^temperature.*")) {
					explosionTemp = Integer.parseInt(s.substring(13).trim());	
				}
				if (s.matches("^mass multiplier.*")) {
					explosionMassMult = Integer.parseInt(s.substring(17).trim());
				}
				if (s.matches("end")) {
					entityEnd = true;
				}
				if (creature == "Player1") {
					int frame = 0;
					int maxXsize = 0;
					// Each character is one digit cell, and a comma starts the next frame. The
					// width of the first frame, set at the first comma, shifts later frames back
					// to x = 0.
					for (int k = 0; k < s.length(); k++) {
						if (s.substring(k, k + 1).matches(",")) {
							frame++;
							k++;
							if (maxXsize == 0) {
								maxXsize = k;
							}
						}
						// Every non-comma character must be a digit, or parseInt throws.
						int p = Integer.parseInt(s.substring(k, k + 1));
						byte[] v = {(byte) 127, (byte) 255, (byte) 167};
						if (p > 0) {
							if (creature.matches("Player1")) {
								players.get(frame).add(new Atom(k - (maxXsize * frame), rivi, p, v));
							} else {
								enemy.get(frame).add(new Atom(k - (maxXsize * frame), rivi, p));
							}
						}
					}
					// rivi counts grid rows and becomes the y coordinate. It is reset to 0 at each
					// new enemy block and after each assets section.
					rivi++;
				}
			}
		}
	}

	// Acquires .png assets to be used in texture making
	private ArrayList<ArrayList<Atom>> acquirePNGAssets(final String s) {
		ArrayList<ArrayList<Atom>> palautus = new ArrayList<ArrayList<Atom>>();
		ArrayList<Atom> atoms = new ArrayList<Atom>();
		try {
			Log.setVerbose(false);
			Texture texture = TextureLoader.getTexture("PNG", ResourceLoader.getResourceAsStream(s));
			byte[] b = texture.getTextureData();
			int x = 0;
			int y = 0;
			// Texture data uses 4 bytes per pixel. Reading stops once y reaches the image height.
			for (int p = 0; p < b.length && y != texture.getImageHeight(); p += 4) {
				if (x == texture.getImageWidth()) {
					// At the end of an image row, the padding up to the texture width is skipped.
					// For example, an image 30 wide in a texture 32 wide skips 8 bytes.
					p += (texture.getTextureWidth() - texture.getImageWidth()) * 4;
					x = 0;
					y++;
				}
				x++;
				if (p >= b.length) {
					break;
				}
				// Pixels whose first byte is 0 produce no atom.
				if (b[p] != 0) {
				byte[] f = new byte[3];
					// Adding or subtracting 128 flips the top bit of each channel. For example,
					// byte 255 (stored as -1) becomes 127.
					if (b[p] < 0) {
						f[0] = (byte) (b[p] + 128);
					} else {
						f[0] = (byte) (b[p] - 128);
					}
					if (b[p + 1] < 0) {
						f[1] = (byte) (b[p + 1] + 128);
					} else {
						f[1] = (byte) (b[p + 1] - 128);
					}
					if (b[p + 2] < 0) {
						f[2] = (byte) (b[p + 2] + 128);
					} else {
						f[2] = (byte) (b[p + 2] - 128);
					}

					// Later checks override earlier ones, so when several colour tests match, the
					// last one decides the material.
					Atom a = new Atom(x, y, 1, f);
					if (b[p] == (byte) 255) {
						a = new Atom(x, y, 1, f);
					}
					if (b[p + 1] == (byte) 201) {
						a = new Atom(x, y, 2, f);
					}
					if ((b[p] == (byte) 255) && (b[p + 1] == (byte) 127) && (b[p + 2] == (byte) 39)) {
						a = new Atom(x, y, 2, f);
					}
					if (b[p] == (byte) 99) {
						a = new Atom(x, y, 3, f);
					}
					if ((b[p] == (byte) 237) && (b[p + 1] == (byte) 28) && (b[p + 2] == (byte) 36)) {
						a = new Atom(x, y, 5, f);
					}
					if ((b[p] == (byte) 195) && (b[p + 1] == (byte) 195) && (b[p + 2] == (byte) 195)) {
						a = new Atom(x, y, 7, f);
					}
					atoms.add(a);
				}
			}
			palautus.add(atoms);	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return palautus;
	}

	// Method to copy arraylist
	public ArrayList<ArrayList<Atom>> copyArrayList(final ArrayList<ArrayList<Atom>> al, final int mode) {
		ArrayList<ArrayList<Atom>> palautus = new ArrayList<ArrayList<Atom>>();
		for (ArrayList<Atom> a: al) {
			ArrayList<Atom> apu = new ArrayList<Atom>();
			for (Atom am: a) {
				// Mode 0 forces material 6, mode 2 forces material 1, and mode 1 keeps the
				// original material. Any other mode gives empty frames.
				if (mode == 0) {
					apu.add(new Atom((int) am.x_coord, (int) am.y_coord, 6, am.color));
				}
				if (mode == 2) {
					apu.add(new Atom((int) am.x_coord, (int) am.y_coord, 1, am.color));
				}
				if (mode == 1) {
					apu.add(new Atom((int) am.x_coord, (int) am.y_coord, am.material, am.color));
				}
			}
			palautus.add(apu);
		}
		return palautus;
	}

	// Gives the player points according to how much the destroyed enemy is worth
	public void updatePoints(final int player, final int points) {
		if (player == 1)
			player1.AddScore(points);
		else
			player2.AddScore(points);
	}

	// Picks the first living enemy that is not yet targeted and marks it as targeted
	public Entity pickTarget(final Player p) {
		for (Enemy e: getEnemies()) {
			// 100 is the value that marks an enemy as free to target. beingTargeted(0) claims the
			// enemy, so the next missile picks a different one.
			if (e.state != "Destroyed" && e.getTargeted() == 100 && e.state != "Dormant") {
				e.beingTargeted(0);
				return e;
			}
		}
		return null;
	}

	// Creates missiles for the player, one per available target
	public int createMissile(final Player player, final int number) {
		for (int k = 0; k < number; k++) {
			Entity e = pickTarget(player);
			if (e == null) {
				// The return value is 1000 times the number of missiles created. For example, with
				// 3 requested and 2 targets free, it returns 2000.
				return k * 1000;
			}
			additions.add(new Missile(player, e, this));
		}
		return number * 1000;
	}

	// Releases the missile's target unless it is a player
	public void removeTargetStatus(final Entity entity) {
		// A missile aimed at a player releases nothing. Otherwise the target is cast to Enemy and
		// made free to target again.
		if (((Missile) entity).getTarget().type != "Player1" && ((Missile) entity).getTarget().type != "Player2") {
			((Enemy) ((Missile) entity).getTarget()).releaseTarget();
		}
	}

	// Returns the atoms of the enemy blueprint of the given type
	public Atom[] getEnemyRepresentation(final int type) {
		for (Enemy e : enemyBluePrints) {
			if (e.typeMatches(type)) {
				return e.getRep();
			}
		}
		return null;
	}

	// Creates a copy of enemy blueprint
	public Enemy getCopyOfEnemy(final int t, final int x, final int y, final int timer, final Brain b) {
		Enemy palautus = null;
		for (Enemy e: enemyBluePrints) {
			if (e.typeMatches(t)) {
				int currentIndex = 0;
				int currentArray = 0;
				// Every frame is sized like frame 0, so all frames of a blueprint must have the
				// same atom count. Each atom is copied so that instances do not share atoms with
				// the blueprint.
				Atom[][] uusi = new Atom[e.rep.length][e.rep[0].length];
				for (Atom[] aa: e.rep) {
					for (Atom a : aa) {
						uusi[currentIndex][currentArray] = new Atom(a.x_coord, a.y_coord, a.material, a.getColor());
						currentArray++;
					}
					currentArray = 0;
					currentIndex++;
				}
				palautus = new Enemy(x, y, timer, b, this, t, uusi, e.boom);
				palautus.tuleeSivusta = e.tuleeSivusta;
				palautus.speed = e.speed;
				palautus.setPoints(e.getPoints());
				palautus.shields = e.shields;
				palautus.fixMiddle();
				palautus.setDestinationToMiddle();
				// The loop does not stop at a match. Every matching blueprint adds an enemy to
				// enemiesList, and the last one built is returned.
				enemiesList.add(palautus);
			}
		}
		return palautus;
	}

	// Creates new player
	public Player createNewPlayer(final int i) {
		Player palautus;
				// 1 gives the plain player, 2 the material-6 copy used by ninjaMode, and any other
				// value the material-1 copy with the last flag set true. Every new player is also
				// added to allEntities.
				if (i == 1)
					palautus = new Player(xsize / 2 - 20, ysize - 30, this, copyArrayList(players, 1),  false);
				else if (i == 2)
					palautus = new Player(xsize / 2 - 20, ysize - 30, this, copyArrayList(players, 0), false);
				else
					palautus = new Player(xsize / 2 - 20, ysize - 30, this, copyArrayList(players, 2), true);
		allEntities.add(palautus);
		return palautus;
	}

	// Returns the array of enemy types gotten from assets
	public int[] getTypesOfEnemies() {
		int[] palautus = new int[enemyBluePrints.size()];
		int p = 0;
		for (Enemy e: enemyBluePrints) {
			palautus[p] = e.getTypeInt();
			p++;
		}
		return palautus;
	}

	// Strings shown between levels: next level, a ready message and player 1's new medals
	public ArrayList<String> getLevelEndInText() {
		ArrayList<String> palautus = new ArrayList<String>();
		palautus.add("Level " + (level + 1));
		palautus.add("Get Ready!");
		palautus.addAll(getPlayer(1).getNewMedals());
		return palautus;
	}
}
