package net.pelratra.android.gamedev3en;

import java.io.IOException;

import kairo.android.ui.IApplication;
import kairo.android.ui.VariableStore;

public class Main extends IApplication implements Runnable, VariableStore {

    static int slotCount2;
    static int currentStage;
    static int stageTypeA;
    static int stageTypeB;
    static int stageTypeC;
    private static int groupCountA;
    private static int extraCountA;
    public static Main instance = null;
    public static final String appKey = kairo.core.config.AppConfig.variant == 0 ? "661073076" : "3843675231";
    static int tickCount;
    static int[] spriteX;
    static int[] spriteY;
    static int[] spriteWidth;
    static int[] pageStartD;
    static int[] pageStartE;
    static int[] pageStartF;
    static int[] pageStartI;
    static int[] hotspotFlag;
    private static int[] baseX;
    private static int[] baseY;
    private static int[] levelThresholds;
    private static int[] costTable;
    static int[] slotOwners;
    static int[] buttonIds;
    private static int[] eventDelays;
    static final int[][][] frameOffsets;
    static final int[][] layoutTableB;
    static final int[][] spriteAnchors;
    private static int[] bosyuLevels;
    private static int[] dialogLimits;
    private static int[][] dialogBranches;
    static int[] activeUnits;
    private static int[] actorIds;
    private static int[] actorD;
    static int[] actorF;
    static int[] unitSpeed;
    private static int[] actorL;
    private static int[] actorM;
    static int[] actorO;
    private static int[] actorS;
    private static int[] actorT;
    private static int[] actorU;
    static int[] actorV;

    private static void setupSlotLayout(int variant, int mode) {
        int i;
        // Each of the nine buttons takes an anchor set by its kind: 2 reads anchors 8/9, 1 reads
        // 10/11 and 0 reads 12/13.
        for (i = 0; i < 9; i++) {
            int kind = 0;
            // slot kind per button: selects which anchor set of the mode is used
            int[] types = new int[9];
            // Buttons 0, 1, 2, 5 and 6 get a kind here. Buttons 3, 4, 7 and 8 stay 0 from the
            // array default.
            types[0] = 2;
            types[1] = 1;
            types[2] = 1;
            types[5] = 1;
            types[6] = 1;
            if (variant == 0 || variant == 1) {
                // Variants 0 and 1 treat button 0 like the other kind-1 buttons, so it gets the
                // narrower width.
                types[0] = 1;
            }
            kind = types[i];
            pageStartI[buttonIds[i]] = spriteAnchors[mode][2] - 6;
            if (kind == 0) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][12];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][13];
            } else if (kind == 1) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][10];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][11];
            } else if (kind == 2) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][8];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][9];
            }
            if (kind == 0) {
                spriteWidth[buttonIds[i]] = 0;
            } else if (kind == 1) {
                spriteWidth[buttonIds[i]] = spriteAnchors[mode][1];
            } else if (kind == 2) {
                // Kind 2 spans both anchor widths. For example, anchors 1=40 and 3=8 give 48.
                spriteWidth[buttonIds[i]] = spriteAnchors[mode][1] + spriteAnchors[mode][3];
            }
            pageStartD[buttonIds[i]] = spriteAnchors[mode][0];
            if (kind == 0) {
                pageStartE[buttonIds[i]] = spriteAnchors[mode][1];
            } else if (kind == 1 || kind == 2) {
                pageStartE[buttonIds[i]] = spriteAnchors[mode][3];
            }
            pageStartF[buttonIds[i]] = spriteAnchors[mode][2];
            // Only kind-0 buttons place a second sprite at eventDelays[i], offset from the button.
            // Its width is anchors 1 plus twice anchor 3, so 40 and 8 give 56.
            if (kind == 0) {
                spriteX[eventDelays[i]] = spriteX[buttonIds[i]] + spriteAnchors[mode][6];
                spriteY[eventDelays[i]] = spriteY[buttonIds[i]] + spriteAnchors[mode][7];
                spriteWidth[eventDelays[i]] = spriteAnchors[mode][1] + spriteAnchors[mode][3] * 2;
                pageStartD[eventDelays[i]] = spriteAnchors[mode][0];
                pageStartE[eventDelays[i]] = spriteAnchors[mode][4];
                pageStartF[eventDelays[i]] = spriteAnchors[mode][5];
            }
        }
    }

    private static void buildStageLayout(int stage, int mode) throws IOException {
        int i;
        int slot;
        int actor;
        int unit;
        // Flags must be cleared while groupCountA still counts the previous stage's sprites.
        // Resetting the count first would leave those sprites flagged.
        for (i = 0; i < groupCountA; i++) {
            hotspotFlag[costTable[i]] = 0;
        }
        groupCountA = 0;
        // These are fresh zeroed arrays of the same length, so no positions carry over from the
        // last stage.
        baseX = new int[baseX.length];
        baseY = new int[baseY.length];
        loadData(stage);
        // Stages outside 0..2 add no sprites and keep the previous stageType and bosyuLevels
        // values.
        if (stage == 0) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 46, 61, 100, 0, 33, 46, 32);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 79, 61, 133, 0, 17, 46, 22);
        } else if (stage == 1) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 82, 36, 96, 46, 30, 48, 39);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 112, 36, 126, 46, 18, 48, 24);
            costTable[groupCountA++] = addSprite(0, 38, 145, 0, 0, 46, 46, 30);
            costTable[groupCountA++] = addSprite(0, 109, 162, 147, 0, 49, 34, 34);
        } else if (stage == 2) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 113, 27, 100, 94, 20, 49, 15);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 133, 27, 120, 94, 30, 49, 30);
            costTable[groupCountA++] = addSprite(0, 41, 147, 46, 0, 78, 55, 36);
        }
        // The slot limit comes from currentStage, not from the stage argument.
        slotCount2 = levelThresholds[currentStage];
        if (stage == 0) {
            stageTypeA = 0;
            stageTypeB = 0;
            stageTypeC = 0;
            // Stage 0 opens three recruit levels, stage 1 opens five and stage 2 opens all six.
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 0;
            bosyuLevels[4] = 0;
            bosyuLevels[5] = 0;
        } else if (stage == 1) {
            stageTypeA = 1;
            stageTypeB = 1;
            stageTypeC = 1;
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 1;
            bosyuLevels[4] = 1;
            bosyuLevels[5] = 0;
        } else if (stage == 2) {
            stageTypeA = 1;
            stageTypeB = 2;
            stageTypeC = 2;
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 1;
            bosyuLevels[4] = 1;
            bosyuLevels[5] = 1;
        }
        if (mode == 1) {
            int arrangedUnitCount = 0;
            // Active units beyond the first slotCount2, counted in slot order, are moved out. With
            // slotCount2=3 and units in slots 0, 2, 4 and 5, only the unit in slot 5 is placed.
            for (slot = 0; slot < 9; slot++) {
                if (activeUnits[slot] >= 0) {
                    arrangedUnitCount++;
                    if (arrangedUnitCount > slotCount2) {
                        placeUnit(1, activeUnits[slot], 0);
                    }
                }
            }
            for (actor = 0; actor < 9; actor++) {
                // A unit whose stored value is at or past the limit is given the first free slot
                // below it. If no slot is free, its value is unchanged.
                if (activeUnits[actor] >= 0 && dialogLimits[activeUnits[actor]] >= slotCount2) {
                    for (unit = 0; unit < slotCount2; unit++) {
                        if (slotOwners[unit] == -1) {
                            slotOwners[unit] = activeUnits[actor];
                            dialogLimits[activeUnits[actor]] = unit;
                            break;
                        }
                    }
                }
            }
            for (i = 0; i < extraCountA; i++) {
                if (actorIds[i] > 0) {
                    if (actorD[i] == 2) {
                        // copyUnitBase uses this value, 101 for actorD 2 and 100 otherwise.
                        actorO[i] = 101;
                    } else {
                        actorO[i] = 100;
                    }
                    actorM[i] = 0;
                    actorL[i] = 0;
                    actorU[i] = 0;
                    actorT[i] = 0;
                    actorS[i] = 0;
                    unitSpeed[i] = 1;
                    actorF[i] = 0;
                    actorV[i] = 0;
                    actorL[i] = -1;
                    copyUnitBase(actorO[i], i, 0);
                }
            }
            // Layouts are rebuilt only in mode 1. Other modes return with just the recruit levels
            // and sprites set.
            setupPartLayout(currentStage, stageTypeA);
            setupFrameLayout(currentStage, stageTypeB);
            setupSlotLayout(currentStage, stageTypeC);
            return;
        }
    }

}
