package net.pelratra.android.gamedev3en;

import game.AppHost;
import java.io.IOException;

import kairo.android.ui.IApplication;
import kairo.android.ui.VariableStore;

/**
 * Unit state lives in parallel static arrays indexed by stateIndex. Reward state lives in parallel
 * arrays indexed by the reward index passed to applyReward.
 */
public class Main extends IApplication implements Runnable, VariableStore {

	/**
	 * scratch[25] is a count, spent one at a time by kind-5 rewards for an extra bonus point.
	 */
	static int scratch[];
	/**
	 * Per-stageIndex upper bound on each stat, used when difficultyLevel is 5.
	 */
	static int questRewards[][];
	/**
	 * One row per stat kind, with row 6 for kinds 5 and 6. Only column 0 is set here, and
	 * awardType 2 clears every entry.
	 */
	static int dirtyFlags[][];

	private static int[] targetNode, moveMode;
	/**
	 * rewardActive, rewardKind, rewardAmount and rewardState share one index; rewardActive above 0
	 * marks a pending reward.
	 */
	static int[] unitNode, rewardState, unitSpeed, rewardActive, rewardKind, rewardAmount;
	private static int[] posX;
	private static int[] posY;
	private static int[] destX;
	private static int[] destY;
	private static int[] unitType;

    public static final String[] dataFileNames;
	
	/**
	 * Upper bound on each stat, used when difficultyLevel is 7 or 8.
	 */
	static int[] deckCounts;
	
	public AppHost resources;
	static int difficultyLevel;
	static int stageIndex;
	/**
	 * Raised stats are clamped to 999. Index 4 is lowered by kind-5 rewards and floored at 0.
	 */
	static int statValues[];
	/**
	 * Clamped to 999 at the end of every applyReward call.
	 */
	static int bonusPoints;
	public long sessionStart;
	public static Main instance = null;
	
	/**
	 * Selects the route table updateState uses; only 0, 1 and 2 have one.
	 */
	static int currentStage;
    static int tickCount;

	private void handleReward(int pointsEarned)throws IOException {
		handleAction(pointsEarned, 0);
	}

	// awardType 0 and 2 apply the pending reward, 2 also clears the dirty flags,
	// 1 and 2 drop the pending reward afterwards
	private static void applyReward(int pointsEarned, int awardType) {
		if( awardType == 0 || awardType == 2 ) {
			// pointsEarned is used as the reward index, not as an amount.
			if( rewardActive[pointsEarned] > 0 ) {
				if( rewardKind[pointsEarned] == 5 ) {
					// Kind 5 spends from statValues[4], floored at 0, and grants one bonus point.
					// A second point is granted while scratch[25] still has a count to use up.
					// Dirty row 6 is shared by kinds 5 and 6.
					statValues[4] -= rewardAmount[pointsEarned];
					if( statValues[ 4 ] < 0 ) statValues[ 4 ] = 0;
					bonusPoints++;
					if( scratch[25] > 0 ) {
						scratch[25]--;
						bonusPoints++;
					}
					dirtyFlags[ 6 ][ 0 ] = 1;
				}
				else if( rewardKind[pointsEarned] == 6 ) {
					bonusPoints += rewardAmount[pointsEarned];
					dirtyFlags[ 6 ][ 0 ] = 1;
				}
				else {
					// Other kinds use rewardKind as an index into statValues, dirtyFlags,
					// questRewards[stageIndex] and deckCounts, so the value must be valid for all
					// four.
					statValues[ rewardKind[pointsEarned] ] += rewardAmount[pointsEarned];
					dirtyFlags[ rewardKind[pointsEarned] ][ 0 ] = 1;
					
					// The 999 clamp runs first. The difficulty caps can only lower the value
					// further, so a cap above 999 has no effect. Example: on difficulty 5, 950 +
					// 100 becomes 999, then the stage cap if that is smaller.
					if( statValues[ rewardKind[pointsEarned] ] > 999 )  statValues[ rewardKind[pointsEarned] ]=999;
					if( difficultyLevel == 5 ) {
						if( statValues[ rewardKind[pointsEarned] ] > questRewards[ stageIndex ][ rewardKind[pointsEarned] ] ) {
							statValues[ rewardKind[pointsEarned] ] = questRewards[ stageIndex ][ rewardKind[pointsEarned] ];
						}
					}
					else if( difficultyLevel == 7 || difficultyLevel == 8 )  {
						if( statValues[ rewardKind[pointsEarned] ] > deckCounts[ rewardKind[pointsEarned] ] ) {
							statValues[ rewardKind[pointsEarned] ] = deckCounts[ rewardKind[pointsEarned] ];
						}
					}
				}
			}
		}

		if( awardType == 2 ) {
			// This clear runs after the reward was applied, so with awardType 2 the dirty flag set
			// above is wiped in the same call. Every row is walked with the length of row 0, so no
			// row may be shorter than dirtyFlags[0].
			for( int i = 0; i < dirtyFlags.length; i++ ) {
				for( int j = 0; j < dirtyFlags[ 0 ].length; j++ ) {
					dirtyFlags[ i ][ j ] = 0;
				}
			}
		}
		// Runs for every awardType, including 1, where nothing is applied. Example: 998 plus the
		// two points of a kind-5 reward gives 1000, kept as 999.
		if( bonusPoints > 999 ) bonusPoints = 999;
		// awardType 1 discards the pending reward without applying it. Any awardType other than 0,
		// 1 and 2 changes nothing but this clamp.
		if( awardType == 1 || awardType == 2 ) {
			rewardActive[pointsEarned]=0; 
			rewardState[pointsEarned]=0;
		}
	}
	
	 /**
	  * Scores an entity for a target type. Type 0 leans on stat 0; types 1, 2 and 3 lean on stat
	  * 1, 2 or 3, with stat 0 as the minor part.
	  */
	 private static int weightedScore(int entityIndex, int targetType) {
	        int result = 0;
	        if (targetType == 0) {
	            // Weights 80/200 and 20/200 are 40% and 10%, and each term is truncated on its
	            // own. Example: stats 150 and 50 give 60 + 5 = 65; two stats of 999 give 399 + 99
	            // = 498. Target types other than 0–3 score 0.
	            result += (getStatValue(entityIndex, 0) * 80) / 200;
	            result += (getStatValue(entityIndex, 1) * 20) / 200;
	        } else if (targetType == 1) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 1) * 80) / 200;
	        } else if (targetType == 2) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 2) * 80) / 200;
	        } else if (targetType == 3) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 3) * 80) / 200;
	        }
	        return result;
	    }
	 
	// Steps the unit one node toward its target node on the current map's route graph.
	private static void updateState(int stateIndex) {
		// One step per call. A branch sets unitNode to the target itself when the target is a
		// neighbour, otherwise to the next node of the route for the current stage. A currentStage
		// other than 0, 1 or 2, or a node with no branch, leaves unitNode unchanged.
		int event =  targetNode[stateIndex];
		
		// Arrival is checked before any routing. A unit already on its target node never steps,
		// even while the calcAttackWithBonus value is still above 40.
		if( unitNode[stateIndex] == event ) {
			int ac ;
			ac = calcAttackWithBonus(posX[stateIndex], posY[stateIndex], destX[stateIndex], destY[stateIndex]); 

			// Every call within 40 sets speed back to 1 and ends moves of mode 1 or 2. Other modes
			// are kept.
			if( ac <= 40 ) {
				if( moveMode[stateIndex] == 1 || moveMode[stateIndex] == 2 ) {
					moveMode[stateIndex] = 0;
				}
				unitSpeed[stateIndex] = 1;
				// After this change unitNode (101) no longer equals the target (100), so later
				// calls take the stage branch. No stage has a branch for node 101, so the unit
				// stays there.
				if( unitNode[stateIndex]==100 && unitType[stateIndex]==2 ) 	   {
					unitNode[stateIndex] = 101;
				}
			}
			
		}
		else if( currentStage == 0 ) {
			// Node 0 steps to 60 for every target but itself.
			if( unitNode[stateIndex] == 0 ) { 
				unitNode[stateIndex] = 60; 
			}
			else if( unitNode[stateIndex] == 1 ) { 
				if( event == 10 ) unitNode[stateIndex] = event; 
				else if( event == 3 || event == 100 ) unitNode[stateIndex] = 54;
				else unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 2 ) { 
				if( event == 10 ) unitNode[stateIndex] = event; 
				else if( event == 0 ) unitNode[stateIndex] = 60;
				else if( event == 2 || event == 4 || event == 100 ) unitNode[stateIndex] = 52;
				else unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 3 ) {
				if( event == 100 ) unitNode[stateIndex] = 50;
				else if( event == 1 || event == 10 || event == 0 ) unitNode[stateIndex] = 55;
				else unitNode[stateIndex] = 57;
			}
			else if( unitNode[stateIndex] == 4 ) { 
				if( event == 100 ) unitNode[stateIndex] = 50;
				else if( event == 3) unitNode[stateIndex] = 57;
				else unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 10 ) {
				if( event == 1 || event == 2 ) unitNode[stateIndex] = event;
				else if( event == 3 || event == 100 ) unitNode[stateIndex] = 54; 
				else unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 50 ) {
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 10 ) unitNode[stateIndex] = 55; 
				else  if( event == 100 ) {
					if( unitType[stateIndex] == 0 ) {
						// Entering the node-100 area calls updateRanking with 17 plus a random
						// offset for unitType 0. The matching call with 0 is made when the unit
						// leaves again, so keep the two calls paired when editing routes.
						updateRanking(stateIndex, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[stateIndex] = 66;
				}
				else  unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 51 ) { 
				if( event == 4 ) unitNode[stateIndex] = event;
				else if( event == 3 || event == 100 ) unitNode[stateIndex] = 50;
				else  unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 52 ) { 
				if( event == 2 ) unitNode[stateIndex] = event;
				else if( event == 0 ) unitNode[stateIndex] = 60;
				else if( event == 3 || event == 4 || event == 100 ) unitNode[stateIndex] = 51;
				else  unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 53 ) { 
				if( event == 2 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 3 ) unitNode[stateIndex] = 56;
				else if( event == 0 ) unitNode[stateIndex] = 60;
				else  unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 54 ) { 
				if( event == 1 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 0 || event == 2 ) unitNode[stateIndex] = 56;
				else if( event == 4 ) unitNode[stateIndex] = 53;
				else  unitNode[stateIndex] = 55;
			}
			else if( unitNode[stateIndex] == 55 ) { 
				if( event == 3 ) unitNode[stateIndex] = event;
				else if( event == 4 ) unitNode[stateIndex] = 57;
				else if( event == 100 ) unitNode[stateIndex] = 50;
				else  unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 56 ) { 
				if( event == 1 || event == 2 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 3 ) unitNode[stateIndex] = 54;
				else  unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 57 ) { 
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 100 ) unitNode[stateIndex] = 50;
				else if( event == 1 ) unitNode[stateIndex] = 55;
				else  unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 60 ) { 
				if( event == 0 ) unitNode[stateIndex] = event;
				else if( event == 0 || event == 1 || event == 10) unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 66 ) { 
				if( event == 100 ) unitNode[stateIndex] = event;
				else {
					unitNode[stateIndex] = 50;
					if( unitType[stateIndex] == 0 ) {
						// In stage 0 the call with 0 happens on the step from 66 to 50, not on
						// leaving node 100. Both calls of the pair therefore sit on the 50–66
						// edge.
						updateRanking(stateIndex, 0, 40, 1, 0);
					}
				}
			}
			else if( unitNode[stateIndex] == 100 ) {
				// Targets 5, 6, 7, 8, 11, 12 and 101 keep the unit parked on node 100. Any other
				// target sends it back through 66, and this step makes no updateRanking call.
				if( event != 5 && event != 6 && event != 7 && event != 8 && event != 11 && event!= 12 && event != 101 ) {
					unitNode[stateIndex] = 66;
				}
			}
		}
		else if( currentStage == 1 ) {
			if( unitNode[stateIndex] == 0 ) { 
				if( event == 0 ) unitNode[stateIndex] = event;
				else unitNode[stateIndex] = 55;
			}
			else if( unitNode[stateIndex] == 1 ) { 
				if( event == 10 ) unitNode[stateIndex] = event;
				else if( event>=3 && event <=6 ) unitNode[stateIndex] = 53;
				else unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 2 ) { 
				if( event == 33 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 0 || event == 10 ||  event == 3 || event == 5 ) unitNode[stateIndex] = 54;
				else unitNode[stateIndex] = 50;
			}
			else if( unitNode[stateIndex] == 3 ) {
				if( event == 5 || event == 6 )  unitNode[stateIndex] = event;
				else if( event == 0 || event == 1 || event == 10 ) unitNode[stateIndex] = 57;
				else  unitNode[stateIndex] = 60;
			}
			else if( unitNode[stateIndex] == 4 ) {
				if( event == 5 || event == 6 ) unitNode[stateIndex] = event;
				else if( event == 0 || event == 1 || event == 3 || event == 10 ) unitNode[stateIndex] = 60;
				else  unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 5 ) {
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 0 || event == 1 || event == 10 )  unitNode[stateIndex] = 57;
				else unitNode[stateIndex] = 60;
			}
			else if( unitNode[stateIndex] == 6 ) {
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 15 ||  event == 100 || event == 2 ) unitNode[stateIndex] = 58;
				else if( event == 5 ||  event == 0 || event == 10 ||  event == 1 ) unitNode[stateIndex] = 60;
				else unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 8 ) {			// no transition from node 8
			}
			else if( unitNode[stateIndex] == 10 ) {
				if( event == 1 ) unitNode[stateIndex] = event;
				else if( event == 3 || event == 4 || event == 5 || event == 6) unitNode[stateIndex] = 53;
				else  unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 11 || unitNode[stateIndex] == 12 ) {
				if( event == 4 ) unitNode[stateIndex] = event;
				else if( event == 3 ||  event == 5 ||  event == 6 ) unitNode[stateIndex] = 51;
				else unitNode[stateIndex] = 58;
			}
			else if( unitNode[stateIndex] == 15 ) {
				// Node 15 steps to 66 whatever the target.
				unitNode[stateIndex] = 66;
			}
			else if( unitNode[stateIndex] == 50 ) {
				if( event == 2 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 10 || event == 0 ) unitNode[stateIndex] = 54;
				else if( event == 100 ) {
					// Unlike stage 0, this stage enters node 100 straight from 50, and the call
					// with 0 is made on leaving node 100.
					if( unitType[stateIndex] == 0 ) {
						updateRanking(stateIndex, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[stateIndex] = 100;
				}
				else if( event == 15 ) unitNode[stateIndex] = 66;
				else unitNode[stateIndex] = 58;
			}
			else if( unitNode[stateIndex] == 51 ) {
				if( event == 4 || event == 6 || event == 11 || event == 12) unitNode[stateIndex] = event;
				else if( event == 3 || event == 5 )  unitNode[stateIndex] = 60;
				else if( event == 2 ||  event == 1 || event == 0 || event == 100 || event == 10 || event == 15 ) unitNode[stateIndex] = 58;
				else unitNode[stateIndex] = 50;
			}
			else if( unitNode[stateIndex] == 52 ) {
				if( event == 3 || event == 5 ) unitNode[stateIndex] = event;
				else if( event == 4 || event == 6 || event == 100 || event == 11 || event == 12) unitNode[stateIndex] = 60;
				else  
					unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 53 ) {
				if( event == 1 || event == 10 )  unitNode[stateIndex] = event;
				else if( event == 3 || event == 4 || event == 5 || event == 6  ) unitNode[stateIndex] = 57;
				else
					unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 54 ) {
				if( event == 1 || event == 2 || event == 10 )  unitNode[stateIndex] = event;
				else if( event == 0 ) unitNode[stateIndex] = 55;
				else if( event == 3 || event == 5 ) unitNode[stateIndex] = 53;
				else if( event == 15  ||  event == 100 ) unitNode[stateIndex] = 50;
				else
					unitNode[stateIndex] = 61;
			}
			else if( unitNode[stateIndex] == 55 ) {
				if( event == 0 ) unitNode[stateIndex] = event;
				else
					unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 56 ) {
				if( event == 4 || event == 6 ) unitNode[stateIndex] = event;
				else if( event == 3 ||  event == 5 ) unitNode[stateIndex] = 60;
				else if( event == 15 ||  event == 100 ) unitNode[stateIndex] = 58;
				else
					unitNode[stateIndex] = 58;
			}
			else if( unitNode[stateIndex] == 57 ) {
				if( event == 3 ||  event == 5 ) unitNode[stateIndex] = event;
				else if( event == 4 || event == 6 || event == 11 || event == 12 || event == 100 || event == 15  ) 
					unitNode[stateIndex] = 60;
				else  
					unitNode[stateIndex] = 53;
			}
			else if( unitNode[stateIndex] == 58 ) {
				if( event == 11 || event == 12 ) unitNode[stateIndex] = event;
				else if( event == 1 ||  event == 0 || event == 10 ) unitNode[stateIndex] = 61;
				else if( event == 100 ) unitNode[stateIndex] = 100;
				else if( event == 15  ) unitNode[stateIndex] = 66;
				else if( event == 2  ||  event == 15  ||  event == 100 ) unitNode[stateIndex] = 50;
				else if( event == 3 ||  event == 5 || event == 6 ) unitNode[stateIndex] = 51;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 59 ) {
				if( event == 1  || event == 2 ||  event == 0 || event == 10 ) unitNode[stateIndex] = 61;
				else
					unitNode[stateIndex] = 50;
			}
			else if( unitNode[stateIndex] == 60 ) {
				if( event >= 3 && event <= 6 ) unitNode[stateIndex] = event;
				else if( event == 0 || event == 1 || event == 10) unitNode[stateIndex] = 57;
				else
					unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 61 ) {
				if( event == 2 ) unitNode[stateIndex] = event;
				else if( event == 15 || event == 100  ) unitNode[stateIndex] = 50;
				else if( event == 4 ||  event == 6 ||  event == 11 ||  event == 12 ) unitNode[stateIndex] = 58;
				else
					unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 66 ) {
				if( event == 15 || event == 100  ) unitNode[stateIndex] = event;
				else
					unitNode[stateIndex] = 50;
			}
			else if( unitNode[stateIndex] == 100 ) {
				if( event == 15  ) {
					// Every exit from node 100 in this stage makes the call with 0 for unitType 0.
					// Targets 7, 8, 12 and 101 keep the unit on 100 without it.
					if( unitType[stateIndex] == 0 ) updateRanking(stateIndex, 0, 40, 1, 0);
					unitNode[stateIndex] = 66;						
				}
				else if( event == 3 || event == 4 || event == 5  || event == 6  ||  event == 11 ) {
					if( unitType[stateIndex] == 0 ) updateRanking(stateIndex, 0, 40, 1, 0);
					unitNode[stateIndex] = 58;						
				}
				else if( event != 7 && event != 8 && event!= 12 && event != 101 ) {
					if( unitType[stateIndex] == 0 ) updateRanking(stateIndex, 0, 40, 1, 0);
					unitNode[stateIndex] = 50;
				}
			}
		}
		else if( currentStage == 2 ) {
			if( unitNode[stateIndex] == 0 ) {
				if( event == 0 ) unitNode[stateIndex] = event;
				else unitNode[stateIndex] = 59;
			}
			else if( unitNode[stateIndex] == 1 ) {
				if( event == 50 || event == 2 || event == 4 || event == 15  ||  event == 100 ) unitNode[stateIndex] = 50;
				else 
					unitNode[stateIndex] = 57;
			}
			else if( unitNode[stateIndex] == 2 ) {
				if( event == 51 || event == 4 || event == 6 || event == 8 || event == 11 || event == 12 || event == 15  ||  event == 100 ) 
					unitNode[stateIndex] = 51;
				else 
					unitNode[stateIndex] = 50;
			}
			else if( unitNode[stateIndex] == 3 ) {
				if( event == 5 || event == 6 ) unitNode[stateIndex] = event;
				else if( event == 0 ) unitNode[stateIndex] = 58;
				else if( event == 4 || event == 2 || event == 11 || event == 12) unitNode[stateIndex] = 60;
				else if( event == 7 || event == 8 ) unitNode[stateIndex] = 64;
				else if( event == 1 || event == 10 ) unitNode[stateIndex] = 63;
				else if( event == 15  || event == 100 ) unitNode[stateIndex] = 52;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 4 ) {
				if( event == 5 || event == 6 )  unitNode[stateIndex] = event;
				else if( event == 1 || event == 2 ) unitNode[stateIndex] = 62;
				else if( event == 8 || event == 11 || event == 12 ) unitNode[stateIndex] = 61;
				else if( event == 15  || event == 100 ) unitNode[stateIndex] = 52;
				else
					unitNode[stateIndex] = 60;
			}
			else if( unitNode[stateIndex] == 5 ) {
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 10 )  unitNode[stateIndex] = 63;
				else if( event == 2 ) unitNode[stateIndex] = 62;
				else if( event == 33 ) unitNode[stateIndex] = 64;
				else if( event == 31 ) unitNode[stateIndex] = 58;
				else if( event == 6 || event == 11 || event == 12 ) unitNode[stateIndex] = 60;
				else if( event == 7 || event == 8 ) unitNode[stateIndex] = 64;
				else if( event == 2  || event == 15 ||  event == 100 ) unitNode[stateIndex] = 52;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 6 ) {
				if( event == 3 || event == 4 ) unitNode[stateIndex] = event;
				else if( event == 5 ) unitNode[stateIndex] = 60;
				else if( event == 8 || event == 11 ||  event == 12  ) unitNode[stateIndex] = 61;
				else if( event == 2  || event == 15 ||  event == 100 ) unitNode[stateIndex] = 52;
				else if( event == 10 ) unitNode[stateIndex] = 63;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 7 ) {
				if( event == 7 || event == 54 || event == 2 || event == 4 || event == 6 || event == 8 || event == 11 || event == 12 || event == 15 ||  event == 100 ) 
					unitNode[stateIndex] = 54;
				else 
					unitNode[stateIndex] = 55;
			}
			else if( unitNode[stateIndex] == 8 ) {
				if( event == 8 || event == 53 || event == 2 || event == 4 || event == 6 || event == 11 || event == 12 || event == 15 ||  event == 100 ) 
					unitNode[stateIndex] = 53;
				else 
					unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 10 ) {
				if( event == 1 || event == 2 ) unitNode[stateIndex] = 57;
				else if( event == 0 ) unitNode[stateIndex] = 58;
				else
					unitNode[stateIndex] = 63;
			}
			else if( unitNode[stateIndex] == 11 || unitNode[stateIndex] == 12 ) {
				// Nodes 11 and 12 step to 61 whatever the target.
				unitNode[stateIndex] = 61;
			}
			else if( unitNode[stateIndex] == 15 ) {
				unitNode[stateIndex] = 66;
			}
			else if( unitNode[stateIndex] == 50 ) {
				if( event == 1 || event == 2 )  unitNode[stateIndex] = event;
				else if( event == 4 || event == 11 || event == 12 || event == 15 ||  event == 100 ) unitNode[stateIndex] = 51;
				else
					unitNode[stateIndex] = 57;
			}
			else if( unitNode[stateIndex] == 51 ) {
				if( event == 2 ) unitNode[stateIndex] = event;
				else if( event == 4 || event == 11 || event == 12 ) unitNode[stateIndex] = 62;
				else if( event == 1 || (event>=30 && event<=49) ) unitNode[stateIndex] = 50;
				else
					unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 52 ) {
				if( event == 3 || event == 4 || event == 5 || event == 6 ) unitNode[stateIndex] = event;
				else if( event == 0 || (event>=30 && event<=49) ) unitNode[stateIndex] = 56;
				else if( event >= 7 && event <= 8 ) unitNode[stateIndex] = 53;
				else if( event == 10 ) unitNode[stateIndex] = 60;
				else if( event == 11 || event == 12 ) unitNode[stateIndex] = 61;
				else if( event == 15 ) unitNode[stateIndex] = 66;
				else if( event == 100 ) {
					if( unitType[stateIndex] == 0 ) {
						updateRanking(stateIndex, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[stateIndex] = 100;
				}
				else
					unitNode[stateIndex] = 51;
			}
			else if( unitNode[stateIndex] == 53 ) {
				if( event == 8 ) unitNode[stateIndex] = event;
				else if( event == 6 || event == 10 || event == 11 || event == 12 ) unitNode[stateIndex] = 61;
				else if( (event>0 && event<=5) || event == 15 || event == 100 ) unitNode[stateIndex] = 52;
				else
					unitNode[stateIndex] = 54;
			}
			else if( unitNode[stateIndex] == 54 ) {
				if( event == 7 || event == 8 )  unitNode[stateIndex] = event;
				else if( event == 2 || event == 4 || event == 6 || event == 11 || event == 12 || event == 15 ||  event == 100 ) unitNode[stateIndex] = 53;
				else
					unitNode[stateIndex] = 55;
			}
			else if( unitNode[stateIndex] == 55 ) {
				if( event == 7 ) unitNode[stateIndex] = event;
				else if( event == 3 || event == 5 ) unitNode[stateIndex] = 64;
				else if( event == 8 || event == 11 || event == 12 || event == 15 ||  event == 100 ) unitNode[stateIndex] = 54; 
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 56 ) {
				if( event == 3 || event == 5 || event == 6 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 4 || event == 11 || event == 12  ) unitNode[stateIndex] = 60;
				else if( event == 1 || event == 2 ) unitNode[stateIndex] = 57;
				else if( event == 0 ) unitNode[stateIndex] = 58;
				else if( event == 7 || event == 8) unitNode[stateIndex] = 55;
				else
					unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 57 ) {
				if( event == 1 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 3 || event == 6 || event == 11 || event == 12 ) unitNode[stateIndex] = 63;
				else if( event == 0 ) unitNode[stateIndex] = 58;
				else if( event == 2 ) unitNode[stateIndex] = 50;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 58 ) {
				if( event == 3 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 0 ) unitNode[stateIndex] = 59;
				else if( event == 1 || event == 2 ) unitNode[stateIndex] = 57;
				else if( event == 4 || event == 6 || event == 11 || event == 12 ) unitNode[stateIndex] = 60;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 59 ) {
				if( event == 0 ) unitNode[stateIndex] = event;
				else unitNode[stateIndex] = 58;
			}
			else if( unitNode[stateIndex] == 60 ) {
				if( event >= 3 && event <= 6 ) unitNode[stateIndex] = event;
				else if( event == 2 ) unitNode[stateIndex] = 62;
				else if( event == 0 ) unitNode[stateIndex] = 58;
				else if( event == 8 || event == 15 || event == 100 ) unitNode[stateIndex] = 52;
				else if( event == 10 ) unitNode[stateIndex] = 63;
				else if( event == 11 || event == 12 ) unitNode[stateIndex] = 61;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 61 ) {
				if( event == 6 || event == 11 || event == 12 ) unitNode[stateIndex] = event;
				else if( event == 7 || event == 8 ) unitNode[stateIndex] = 53;
				else if( event == 10 ) unitNode[stateIndex] = 60;
				else
					unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 62 ) {
				if( event == 4 ) unitNode[stateIndex] = event;
				else if( event == 1 || event == 2 ) unitNode[stateIndex] = 51;
				else if( event == 11 || event == 12 ) unitNode[stateIndex] = 61;
				else
					unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 63 ) {
				if( event == 3 || event == 10 ) unitNode[stateIndex] = event;
				else if( event == 4 || event == 6 || event == 11 || event == 12 ) unitNode[stateIndex] = 60;
				else if( event == 1 || event == 2 ) unitNode[stateIndex] = 57;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 64 ) {
				if( event == 3 || event == 5 ) unitNode[stateIndex] = event;
				else if( event == 7 || event == 8 ) unitNode[stateIndex] = 55;
				else
					unitNode[stateIndex] = 56;
			}
			else if( unitNode[stateIndex] == 65 ) {
				if( event == 7 || event == 8 ) unitNode[stateIndex] = 55;
				else
					unitNode[stateIndex] = 64;
			}
			else if( unitNode[stateIndex] == 66 ) {
				if( event == 15 ) unitNode[stateIndex] = event;
				else
					unitNode[stateIndex] = 52;
			}
			else if( unitNode[stateIndex] == 100 ) {
				// In this stage only target 101 holds the unit on node 100. Any other target makes
				// the call with 0 for unitType 0 and exits to 66 or 52.
				if( event != 101 ) {
					if( event == 15 || event == 66 ) {
						if( unitType[stateIndex] == 0 ) updateRanking(stateIndex, 0, 40, 1, 0);
						unitNode[stateIndex] = 66;						
					}
					else {
						if( unitType[stateIndex] == 0 ) updateRanking(stateIndex, 0, 40, 1, 0);
						unitNode[stateIndex] = 52;
					}
				}
			}
		}
		
		// Runs on every call, also when unitNode did not change.
		copyUnitBase(unitNode[stateIndex], stateIndex, 1); 
	}

}
