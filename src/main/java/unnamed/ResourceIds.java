/*
 * Supplies fixed integer tables: 143 int arrays, ATTRS_1 to ATTRS_143, and int constants that give
 * positions inside some of those arrays. Nothing is computed here. A single static initializer
 * assigns every field exactly once when the class is initialized, so the class keeps no per-call
 * state and needs no call order. A caller takes an array and indexes it with the matching
 * constant, for example ATTRS_24[ATTRS_24_INDEX_23], which yields 2130969838. The class is
 * abstract and has no instance members, so it acts only as a namespace for these static values.
 */
package unnamed;

// Styled-attribute id arrays (ATTRS_n) and the positions of single attributes
// within them (ATTRS_n_INDEX_i is position i in ATTRS_n).
public abstract class ResourceIds {
    /**
     * Blank final: the static block assigns the value, not this declaration, so the field is not a
     * compile-time constant. Callers read it at run time instead of having the number copied into
     * their own class files, and it cannot serve as a switch case label. The first such read
     * starts initialization of this class, which builds all 143 arrays at the same moment. If a
     * value here changes, callers pick it up without being recompiled.
     */
    public static final int ATTRS_24_INDEX_15;
    /**
     * The index constants are interleaved across arrays rather than grouped by array, so finding
     * every constant for one array means searching for its ATTRS_n_ prefix. Tracing this one:
     * ATTRS_30_INDEX_37 is assigned 37, and ATTRS_30[37] holds 2130969806. ATTRS_30 has 42
     * entries, indices 0 to 41, and no constant names position 38.
     */
    public static final int ATTRS_30_INDEX_37;
    /**
     * ATTRS_78 has ten entries, and positions 0 through 9 each have a constant, so no slot of that
     * array is left unnamed. Worked value: ATTRS_78[ATTRS_78_INDEX_7] is ATTRS_78[7], which is
     * 2130969262.
     */
    public static final int ATTRS_78_INDEX_7;
    /**
     * ATTRS_102 has 36 entries. Constants exist for positions 1 to 28 and 31 to 35, but none for
     * 0, 29 or 30. Here ATTRS_102[1] is 16842964. A caller that needs one of the unnamed slots has
     * to use a literal position or add a constant here.
     */
    public static final int ATTRS_102_INDEX_1;
    /**
     * ATTRS_116 has ten entries, and positions 0 to 9 all have constants, so every value in that
     * array can be reached by name. For example, ATTRS_116[ATTRS_116_INDEX_1] is 2130968958.
     */
    public static final int ATTRS_116_INDEX_1;
    public static final int ATTRS_130_INDEX_5;
    public static final int ATTRS_133_INDEX_13;
    /**
     * ATTRS_133 has 74 entries, indices 0 to 73. Constants cover 0 to 61 and 64 to 73 but not 62
     * or 63, which hold the pair 2130969806 and 2130969814. Worked value: ATTRS_133[67] is
     * 2130969890.
     */
    public static final int ATTRS_133_INDEX_67;
    public static final int ATTRS_24_INDEX_16;
    public static final int ATTRS_30_INDEX_39;
    /**
     * ATTRS_74 has seven entries, and constants cover positions 0 to 6. ATTRS_74[ATTRS_74_INDEX_0]
     * is 16843296, the only value in that array below 2130000000.
     */
    public static final int ATTRS_74_INDEX_0;
    public static final int ATTRS_78_INDEX_8;
    public static final int ATTRS_102_INDEX_2;
    public static final int ATTRS_116_INDEX_2;
    public static final int ATTRS_130_INDEX_6;
    public static final int ATTRS_133_INDEX_14;
    public static final int ATTRS_133_INDEX_68;
    public static final int ATTRS_24_INDEX_17;
    public static final int ATTRS_30_INDEX_40;
    /**
     * ATTRS_49 holds just two values, 2130968708 and 2130968709, and both positions have
     * constants. ATTRS_51 holds only 2130968708, so ATTRS_49[ATTRS_49_INDEX_0] and
     * ATTRS_51[ATTRS_51_INDEX_0] read the same number from two different array objects.
     */
    public static final int ATTRS_49_INDEX_0;
    public static final int ATTRS_74_INDEX_1;
    public static final int ATTRS_78_INDEX_9;
    public static final int ATTRS_102_INDEX_3;
    public static final int ATTRS_116_INDEX_3;
    public static final int ATTRS_130_INDEX_7;
    public static final int ATTRS_133_INDEX_15;
    public static final int ATTRS_133_INDEX_69;
    public static final int ATTRS_24_INDEX_18;
    public static final int ATTRS_30_INDEX_41;
    public static final int ATTRS_49_INDEX_1;
    public static final int ATTRS_74_INDEX_2;
    public static final int ATTRS_102_INDEX_4;
    public static final int ATTRS_116_INDEX_4;
    public static final int ATTRS_130_INDEX_8;
    public static final int ATTRS_133_INDEX_16;
    public static final int ATTRS_133_INDEX_70;
    public static final int ATTRS_24_INDEX_19;
    public static final int ATTRS_74_INDEX_3;
    public static final int ATTRS_102_INDEX_5;
    public static final int ATTRS_116_INDEX_5;
    public static final int ATTRS_130_INDEX_9;
    public static final int ATTRS_133_INDEX_17;
    public static final int ATTRS_133_INDEX_71;
    public static final int ATTRS_24_INDEX_20;
    public static final int ATTRS_50_INDEX_0;
    public static final int ATTRS_74_INDEX_4;
    /**
     * ATTRS_80 has eleven entries. Constants cover 0 to 4 and 6 to 10, leaving position 5, which
     * holds 2130968761, unnamed. ATTRS_80[ATTRS_80_INDEX_0] is 16843015.
     */
    public static final int ATTRS_80_INDEX_0;
    public static final int ATTRS_102_INDEX_6;
    public static final int ATTRS_116_INDEX_6;
    public static final int ATTRS_130_INDEX_10;
    public static final int ATTRS_133_INDEX_18;
    public static final int ATTRS_133_INDEX_72;
    /**
     * ATTRS_20 has 27 entries, and constants INDEX_0 to INDEX_26 name every one of them. For
     * example, ATTRS_20[0] is 2130968660 and ATTRS_20[26] is 2130970171.
     */
    public static final int ATTRS_20_INDEX_0;
    public static final int ATTRS_24_INDEX_21;
    public static final int ATTRS_50_INDEX_1;
    public static final int ATTRS_74_INDEX_5;
    public static final int ATTRS_80_INDEX_1;
    public static final int ATTRS_102_INDEX_7;
    public static final int ATTRS_116_INDEX_7;
    public static final int ATTRS_130_INDEX_11;
    public static final int ATTRS_133_INDEX_19;
    public static final int ATTRS_133_INDEX_73;
    public static final int ATTRS_20_INDEX_1;
    /**
     * INDEX_23 is the last valid position in the 24-entry ATTRS_24, where it selects 2130969838.
     * The numbering jumps from INDEX_21 to INDEX_23: no constant names position 22, which holds
     * 2130969814.
     */
    public static final int ATTRS_24_INDEX_23;
    public static final int ATTRS_33_INDEX_0;
    public static final int ATTRS_50_INDEX_2;
    public static final int ATTRS_74_INDEX_6;
    public static final int ATTRS_80_INDEX_2;
    public static final int ATTRS_102_INDEX_8;
    public static final int ATTRS_116_INDEX_8;
    public static final int ATTRS_130_INDEX_12;
    public static final int ATTRS_133_INDEX_20;
    public static final int ATTRS_20_INDEX_2;
    public static final int ATTRS_33_INDEX_1;
    public static final int ATTRS_50_INDEX_3;
    public static final int ATTRS_80_INDEX_3;
    public static final int ATTRS_102_INDEX_9;
    public static final int ATTRS_116_INDEX_9;
    public static final int ATTRS_130_INDEX_13;
    public static final int ATTRS_133_INDEX_21;
    /**
     * ATTRS_134 has three entries, 16842804, 2130969058 and 2130969059, and constants cover
     * positions 0, 1 and 2.
     */
    public static final int ATTRS_134_INDEX_0;
    public static final int ATTRS_20_INDEX_3;
    public static final int ATTRS_50_INDEX_4;
    public static final int ATTRS_75_INDEX_0;
    public static final int ATTRS_80_INDEX_4;
    public static final int ATTRS_102_INDEX_10;
    public static final int ATTRS_130_INDEX_14;
    public static final int ATTRS_133_INDEX_22;
    public static final int ATTRS_134_INDEX_1;
    public static final int ATTRS_20_INDEX_4;
    public static final int ATTRS_34_INDEX_0;
    public static final int ATTRS_50_INDEX_5;
    public static final int ATTRS_75_INDEX_1;
    /**
     * This follows ATTRS_80_INDEX_4 with nothing in between, because position 5 of ATTRS_80 has no
     * constant. ATTRS_80[6] is 2130968782.
     */
    public static final int ATTRS_80_INDEX_6;
    public static final int ATTRS_102_INDEX_11;
    public static final int ATTRS_117_INDEX_0;
    public static final int ATTRS_130_INDEX_15;
    public static final int ATTRS_133_INDEX_23;
    public static final int ATTRS_134_INDEX_2;
    public static final int ATTRS_20_INDEX_5;
    public static final int ATTRS_34_INDEX_1;
    public static final int ATTRS_50_INDEX_6;
    public static final int ATTRS_75_INDEX_2;
    public static final int ATTRS_80_INDEX_7;
    public static final int ATTRS_102_INDEX_12;
    public static final int ATTRS_117_INDEX_1;
    public static final int ATTRS_130_INDEX_16;
    public static final int ATTRS_133_INDEX_24;
    public static final int ATTRS_20_INDEX_6;
    /**
     * ATTRS_28 has eleven entries, but position 0 is the only one that gets a constant.
     * ATTRS_28[ATTRS_28_INDEX_0] is 2130968771.
     */
    public static final int ATTRS_28_INDEX_0;
    public static final int ATTRS_34_INDEX_2;
    public static final int ATTRS_50_INDEX_7;
    public static final int ATTRS_75_INDEX_3;
    public static final int ATTRS_80_INDEX_8;
    public static final int ATTRS_102_INDEX_13;
    public static final int ATTRS_117_INDEX_2;
    public static final int ATTRS_130_INDEX_17;
    public static final int ATTRS_133_INDEX_25;
    public static final int ATTRS_20_INDEX_7;
    public static final int ATTRS_50_INDEX_8;
    public static final int ATTRS_75_INDEX_4;
    public static final int ATTRS_80_INDEX_9;
    public static final int ATTRS_102_INDEX_14;
    public static final int ATTRS_117_INDEX_3;
    public static final int ATTRS_130_INDEX_18;
    public static final int ATTRS_133_INDEX_26;
    public static final int ATTRS_20_INDEX_8;
    public static final int ATTRS_35_INDEX_0;
    public static final int ATTRS_50_INDEX_9;
    public static final int ATTRS_75_INDEX_5;
    public static final int ATTRS_80_INDEX_10;
    public static final int ATTRS_102_INDEX_15;
    public static final int ATTRS_117_INDEX_4;
    public static final int ATTRS_130_INDEX_19;
    public static final int ATTRS_133_INDEX_27;
    public static final int ATTRS_20_INDEX_9;
    public static final int ATTRS_30_INDEX_0;
    public static final int ATTRS_35_INDEX_1;
    public static final int ATTRS_50_INDEX_10;
    public static final int ATTRS_75_INDEX_6;
    public static final int ATTRS_102_INDEX_16;
    public static final int ATTRS_117_INDEX_5;
    public static final int ATTRS_130_INDEX_20;
    public static final int ATTRS_133_INDEX_28;
    public static final int ATTRS_20_INDEX_10;
    public static final int ATTRS_30_INDEX_1;
    public static final int ATTRS_35_INDEX_2;
    public static final int ATTRS_50_INDEX_11;
    public static final int ATTRS_75_INDEX_7;
    public static final int ATTRS_102_INDEX_17;
    public static final int ATTRS_117_INDEX_6;
    public static final int ATTRS_130_INDEX_21;
    public static final int ATTRS_133_INDEX_29;
    public static final int ATTRS_20_INDEX_11;
    public static final int ATTRS_30_INDEX_2;
    public static final int ATTRS_35_INDEX_3;
    public static final int ATTRS_50_INDEX_12;
    public static final int ATTRS_75_INDEX_8;
    public static final int ATTRS_102_INDEX_18;
    /**
     * In ATTRS_117 the constants run 0 to 6 and then resume at 9 and 10. Positions 7 and 8 hold
     * 2130969806 and 2130969814 and are unnamed. ATTRS_117[9] is 2130969910.
     */
    public static final int ATTRS_117_INDEX_9;
    public static final int ATTRS_130_INDEX_22;
    public static final int ATTRS_133_INDEX_30;
    public static final int ATTRS_20_INDEX_12;
    public static final int ATTRS_30_INDEX_3;
    public static final int ATTRS_35_INDEX_4;
    public static final int ATTRS_50_INDEX_15;
    public static final int ATTRS_75_INDEX_9;
    public static final int ATTRS_83_INDEX_0;
    public static final int ATTRS_102_INDEX_19;
    public static final int ATTRS_117_INDEX_10;
    public static final int ATTRS_130_INDEX_23;
    public static final int ATTRS_133_INDEX_31;
    public static final int ATTRS_20_INDEX_13;
    public static final int ATTRS_30_INDEX_4;
    public static final int ATTRS_35_INDEX_5;
    public static final int ATTRS_50_INDEX_16;
    public static final int ATTRS_75_INDEX_10;
    public static final int ATTRS_83_INDEX_1;
    public static final int ATTRS_102_INDEX_20;
    public static final int ATTRS_130_INDEX_24;
    public static final int ATTRS_133_INDEX_32;
    public static final int ATTRS_20_INDEX_14;
    public static final int ATTRS_30_INDEX_5;
    public static final int ATTRS_35_INDEX_6;
    public static final int ATTRS_75_INDEX_11;
    public static final int ATTRS_102_INDEX_21;
    /**
     * INDEX_2 is the lowest constant for ATTRS_118. Its eight entries have names only for
     * positions 2 to 6, so positions 0, 1 and 7 can be reached only by literal index. ATTRS_118[2]
     * is 16843840.
     */
    public static final int ATTRS_118_INDEX_2;
    public static final int ATTRS_130_INDEX_25;
    public static final int ATTRS_133_INDEX_33;
    public static final int ATTRS_20_INDEX_15;
    public static final int ATTRS_30_INDEX_6;
    public static final int ATTRS_35_INDEX_7;
    public static final int ATTRS_51_INDEX_0;
    public static final int ATTRS_75_INDEX_12;
    public static final int ATTRS_84_INDEX_0;
    public static final int ATTRS_102_INDEX_22;
    public static final int ATTRS_118_INDEX_3;
    public static final int ATTRS_130_INDEX_26;
    public static final int ATTRS_133_INDEX_34;
    public static final int ATTRS_20_INDEX_16;
    public static final int ATTRS_30_INDEX_7;
    public static final int ATTRS_35_INDEX_8;
    public static final int ATTRS_75_INDEX_13;
    public static final int ATTRS_84_INDEX_1;
    public static final int ATTRS_102_INDEX_23;
    public static final int ATTRS_118_INDEX_4;
    public static final int ATTRS_133_INDEX_35;
    public static final int ATTRS_20_INDEX_17;
    public static final int ATTRS_30_INDEX_8;
    public static final int ATTRS_35_INDEX_9;
    public static final int ATTRS_75_INDEX_14;
    public static final int ATTRS_102_INDEX_24;
    public static final int ATTRS_118_INDEX_5;
    /**
     * ATTRS_131 has sixteen entries, with constants for 0 to 10, 12 and 14 only.
     * ATTRS_131[ATTRS_131_INDEX_0] is 16842901.
     */
    public static final int ATTRS_131_INDEX_0;
    public static final int ATTRS_133_INDEX_36;
    public static final int ATTRS_20_INDEX_18;
    public static final int ATTRS_30_INDEX_9;
    public static final int ATTRS_35_INDEX_10;
    public static final int ATTRS_75_INDEX_15;
    public static final int ATTRS_102_INDEX_25;
    public static final int ATTRS_118_INDEX_6;
    public static final int ATTRS_131_INDEX_1;
    public static final int ATTRS_133_INDEX_37;
    public static final int ATTRS_20_INDEX_19;
    public static final int ATTRS_30_INDEX_10;
    public static final int ATTRS_35_INDEX_11;
    public static final int ATTRS_75_INDEX_16;
    public static final int ATTRS_86_INDEX_0;
    public static final int ATTRS_102_INDEX_26;
    public static final int ATTRS_131_INDEX_2;
    public static final int ATTRS_133_INDEX_38;
    public static final int ATTRS_20_INDEX_20;
    public static final int ATTRS_30_INDEX_11;
    public static final int ATTRS_35_INDEX_12;
    public static final int ATTRS_55_INDEX_0;
    public static final int ATTRS_75_INDEX_19;
    public static final int ATTRS_86_INDEX_1;
    public static final int ATTRS_102_INDEX_27;
    public static final int ATTRS_131_INDEX_3;
    public static final int ATTRS_133_INDEX_39;
    public static final int ATTRS_20_INDEX_21;
    public static final int ATTRS_30_INDEX_12;
    public static final int ATTRS_35_INDEX_13;
    public static final int ATTRS_55_INDEX_1;
    public static final int ATTRS_75_INDEX_20;
    public static final int ATTRS_86_INDEX_2;
    public static final int ATTRS_102_INDEX_28;
    public static final int ATTRS_131_INDEX_4;
    public static final int ATTRS_133_INDEX_40;
    public static final int ATTRS_20_INDEX_22;
    public static final int ATTRS_30_INDEX_13;
    public static final int ATTRS_35_INDEX_14;
    public static final int ATTRS_55_INDEX_2;
    public static final int ATTRS_75_INDEX_21;
    /**
     * Position 31 follows 28 directly because ATTRS_102 positions 29 and 30 are unnamed.
     * ATTRS_102[31] is 2130969915.
     */
    public static final int ATTRS_102_INDEX_31;
    public static final int ATTRS_121_INDEX_0;
    public static final int ATTRS_131_INDEX_5;
    public static final int ATTRS_133_INDEX_41;
    public static final int ATTRS_20_INDEX_23;
    public static final int ATTRS_30_INDEX_14;
    public static final int ATTRS_35_INDEX_15;
    public static final int ATTRS_87_INDEX_0;
    public static final int ATTRS_102_INDEX_32;
    public static final int ATTRS_121_INDEX_1;
    public static final int ATTRS_131_INDEX_6;
    public static final int ATTRS_133_INDEX_42;
    public static final int ATTRS_20_INDEX_24;
    public static final int ATTRS_30_INDEX_15;
    public static final int ATTRS_35_INDEX_16;
    public static final int ATTRS_76_INDEX_0;
    public static final int ATTRS_87_INDEX_1;
    public static final int ATTRS_102_INDEX_33;
    public static final int ATTRS_121_INDEX_2;
    public static final int ATTRS_131_INDEX_7;
    public static final int ATTRS_133_INDEX_43;
    public static final int ATTRS_20_INDEX_25;
    public static final int ATTRS_30_INDEX_16;
    public static final int ATTRS_35_INDEX_17;
    public static final int ATTRS_76_INDEX_1;
    public static final int ATTRS_87_INDEX_2;
    public static final int ATTRS_102_INDEX_34;
    public static final int ATTRS_121_INDEX_3;
    public static final int ATTRS_131_INDEX_8;
    public static final int ATTRS_133_INDEX_44;
    public static final int ATTRS_20_INDEX_26;
    public static final int ATTRS_30_INDEX_17;
    public static final int ATTRS_35_INDEX_18;
    public static final int ATTRS_76_INDEX_2;
    public static final int ATTRS_102_INDEX_35;
    public static final int ATTRS_121_INDEX_4;
    public static final int ATTRS_131_INDEX_9;
    public static final int ATTRS_133_INDEX_45;
    public static final int ATTRS_30_INDEX_18;
    public static final int ATTRS_35_INDEX_19;
    public static final int ATTRS_76_INDEX_3;
    public static final int ATTRS_121_INDEX_5;
    public static final int ATTRS_131_INDEX_10;
    public static final int ATTRS_133_INDEX_46;
    public static final int ATTRS_30_INDEX_19;
    public static final int ATTRS_35_INDEX_20;
    public static final int ATTRS_89_INDEX_0;
    public static final int ATTRS_121_INDEX_6;
    public static final int ATTRS_131_INDEX_12;
    public static final int ATTRS_133_INDEX_47;
    public static final int ATTRS_30_INDEX_20;
    public static final int ATTRS_35_INDEX_21;
    /**
     * ATTRS_77 has eleven entries, and its constants start at 1. Positions 0 and 6 have no
     * constant, so ATTRS_77[ATTRS_77_INDEX_1] is 2130968682 rather than the leading 16843277.
     */
    public static final int ATTRS_77_INDEX_1;
    public static final int ATTRS_89_INDEX_1;
    public static final int ATTRS_121_INDEX_7;
    public static final int ATTRS_131_INDEX_14;
    public static final int ATTRS_133_INDEX_48;
    public static final int ATTRS_30_INDEX_21;
    public static final int ATTRS_35_INDEX_22;
    public static final int ATTRS_77_INDEX_2;
    public static final int ATTRS_89_INDEX_2;
    public static final int ATTRS_121_INDEX_8;
    public static final int ATTRS_133_INDEX_49;
    public static final int ATTRS_11_INDEX_0;
    public static final int ATTRS_24_INDEX_0;
    public static final int ATTRS_30_INDEX_22;
    public static final int ATTRS_35_INDEX_23;
    public static final int ATTRS_77_INDEX_3;
    public static final int ATTRS_89_INDEX_3;
    public static final int ATTRS_121_INDEX_9;
    public static final int ATTRS_132_INDEX_0;
    public static final int ATTRS_133_INDEX_50;
    public static final int ATTRS_11_INDEX_1;
    public static final int ATTRS_24_INDEX_1;
    public static final int ATTRS_30_INDEX_23;
    public static final int ATTRS_77_INDEX_4;
    public static final int ATTRS_89_INDEX_4;
    public static final int ATTRS_133_INDEX_51;
    public static final int ATTRS_11_INDEX_2;
    public static final int ATTRS_24_INDEX_2;
    public static final int ATTRS_30_INDEX_24;
    public static final int ATTRS_36_INDEX_0;
    public static final int ATTRS_77_INDEX_5;
    public static final int ATTRS_108_INDEX_0;
    /**
     * ATTRS_133[ATTRS_133_INDEX_0] is 16842766, which is also the first value of ATTRS_50 and
     * ATTRS_76.
     */
    public static final int ATTRS_133_INDEX_0;
    public static final int ATTRS_133_INDEX_52;
    public static final int ATTRS_11_INDEX_3;
    public static final int ATTRS_24_INDEX_3;
    public static final int ATTRS_30_INDEX_25;
    public static final int ATTRS_36_INDEX_1;
    public static final int ATTRS_77_INDEX_7;
    public static final int ATTRS_133_INDEX_1;
    public static final int ATTRS_133_INDEX_53;
    public static final int ATTRS_11_INDEX_4;
    public static final int ATTRS_24_INDEX_4;
    public static final int ATTRS_30_INDEX_26;
    public static final int ATTRS_77_INDEX_8;
    public static final int ATTRS_133_INDEX_2;
    public static final int ATTRS_133_INDEX_54;
    public static final int ATTRS_11_INDEX_5;
    public static final int ATTRS_24_INDEX_5;
    public static final int ATTRS_30_INDEX_27;
    public static final int ATTRS_77_INDEX_9;
    public static final int ATTRS_133_INDEX_3;
    public static final int ATTRS_133_INDEX_55;
    public static final int ATTRS_11_INDEX_6;
    public static final int ATTRS_24_INDEX_6;
    public static final int ATTRS_30_INDEX_28;
    public static final int ATTRS_77_INDEX_10;
    /**
     * ATTRS_111 has twelve entries, but only position 0, holding 16842948, has a constant.
     */
    public static final int ATTRS_111_INDEX_0;
    public static final int ATTRS_133_INDEX_4;
    public static final int ATTRS_133_INDEX_56;
    public static final int ATTRS_11_INDEX_7;
    public static final int ATTRS_24_INDEX_7;
    public static final int ATTRS_30_INDEX_29;
    public static final int ATTRS_133_INDEX_5;
    public static final int ATTRS_133_INDEX_57;
    public static final int ATTRS_11_INDEX_8;
    public static final int ATTRS_24_INDEX_8;
    public static final int ATTRS_30_INDEX_30;
    public static final int ATTRS_78_INDEX_0;
    public static final int ATTRS_112_INDEX_0;
    public static final int ATTRS_133_INDEX_6;
    public static final int ATTRS_133_INDEX_58;
    public static final int ATTRS_24_INDEX_9;
    public static final int ATTRS_30_INDEX_31;
    public static final int ATTRS_72_INDEX_0;
    public static final int ATTRS_78_INDEX_1;
    public static final int ATTRS_133_INDEX_7;
    public static final int ATTRS_133_INDEX_59;
    public static final int ATTRS_24_INDEX_10;
    public static final int ATTRS_30_INDEX_32;
    public static final int ATTRS_72_INDEX_1;
    public static final int ATTRS_78_INDEX_2;
    public static final int ATTRS_113_INDEX_0;
    public static final int ATTRS_130_INDEX_0;
    public static final int ATTRS_133_INDEX_8;
    public static final int ATTRS_133_INDEX_60;
    public static final int ATTRS_13_INDEX_0;
    public static final int ATTRS_24_INDEX_11;
    public static final int ATTRS_30_INDEX_33;
    public static final int ATTRS_72_INDEX_2;
    public static final int ATTRS_78_INDEX_3;
    public static final int ATTRS_130_INDEX_1;
    public static final int ATTRS_133_INDEX_9;
    public static final int ATTRS_133_INDEX_61;
    public static final int ATTRS_13_INDEX_1;
    public static final int ATTRS_24_INDEX_12;
    public static final int ATTRS_30_INDEX_34;
    public static final int ATTRS_72_INDEX_3;
    public static final int ATTRS_78_INDEX_4;
    public static final int ATTRS_130_INDEX_2;
    public static final int ATTRS_133_INDEX_10;
    /**
     * The jump from INDEX_61 to INDEX_64 matches the two unnamed ATTRS_133 positions.
     * ATTRS_133[64] is 2130969887.
     */
    public static final int ATTRS_133_INDEX_64;
    public static final int ATTRS_13_INDEX_2;
    public static final int ATTRS_24_INDEX_13;
    public static final int ATTRS_30_INDEX_35;
    public static final int ATTRS_72_INDEX_4;
    public static final int ATTRS_78_INDEX_5;
    public static final int ATTRS_130_INDEX_3;
    public static final int ATTRS_133_INDEX_11;
    public static final int ATTRS_133_INDEX_65;
    public static final int ATTRS_24_INDEX_14;
    public static final int ATTRS_30_INDEX_36;
    public static final int ATTRS_78_INDEX_6;
    public static final int ATTRS_116_INDEX_0;
    public static final int ATTRS_130_INDEX_4;
    public static final int ATTRS_133_INDEX_12;
    public static final int ATTRS_133_INDEX_66;
    /**
     * The final modifier fixes only which array object the field refers to. The elements can still
     * be assigned, and any write would be seen by every reader of the field for the life of the
     * class, because each array is created once in the static block and shared. Until that block
     * has run, the field reads as null.
     */
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_2;
    public static final int[] ATTRS_3;
    /**
     * ATTRS_4 refers to a zero-length array, so any indexing, even at 0, throws
     * ArrayIndexOutOfBoundsException. No index constant targets it, and its length is 0.
     */
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    /**
     * ATTRS_8 has the same six values, in the same order, as ATTRS_124. Each is its own new int[],
     * though, so ATTRS_8 == ATTRS_124 is false while Arrays.equals(ATTRS_8, ATTRS_124) is true.
     */
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;
    public static final int[] ATTRS_10;
    public static final int[] ATTRS_11;
    public static final int[] ATTRS_12;
    public static final int[] ATTRS_13;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    public static final int[] ATTRS_19;
    public static final int[] ATTRS_20;
    public static final int[] ATTRS_21;
    public static final int[] ATTRS_22;
    public static final int[] ATTRS_23;
    /**
     * ATTRS_24 has 24 entries, so valid indices run from 0 to 23, and every ATTRS_24_INDEX
     * constant falls inside that range.
     */
    public static final int[] ATTRS_24;
    public static final int[] ATTRS_25;
    public static final int[] ATTRS_26;
    public static final int[] ATTRS_27;
    public static final int[] ATTRS_28;
    public static final int[] ATTRS_29;
    /**
     * ATTRS_30 has 42 entries. Its constants cover positions 0 to 37 and 39 to 41.
     */
    public static final int[] ATTRS_30;
    public static final int[] ATTRS_31;
    public static final int[] ATTRS_32;
    public static final int[] ATTRS_33;
    public static final int[] ATTRS_34;
    public static final int[] ATTRS_35;
    public static final int[] ATTRS_36;
    public static final int[] ATTRS_37;
    public static final int[] ATTRS_38;
    public static final int[] ATTRS_39;
    public static final int[] ATTRS_40;
    public static final int[] ATTRS_41;
    public static final int[] ATTRS_42;
    public static final int[] ATTRS_43;
    public static final int[] ATTRS_44;
    public static final int[] ATTRS_45;
    public static final int[] ATTRS_46;
    public static final int[] ATTRS_47;
    public static final int[] ATTRS_48;
    public static final int[] ATTRS_49;
    public static final int[] ATTRS_50;
    public static final int[] ATTRS_51;
    public static final int[] ATTRS_52;
    public static final int[] ATTRS_53;
    public static final int[] ATTRS_54;
    public static final int[] ATTRS_55;
    public static final int[] ATTRS_56;
    public static final int[] ATTRS_57;
    public static final int[] ATTRS_58;
    public static final int[] ATTRS_59;
    public static final int[] ATTRS_60;
    public static final int[] ATTRS_61;
    public static final int[] ATTRS_62;
    public static final int[] ATTRS_63;
    public static final int[] ATTRS_64;
    public static final int[] ATTRS_65;
    public static final int[] ATTRS_66;
    public static final int[] ATTRS_67;
    public static final int[] ATTRS_68;
    public static final int[] ATTRS_69;
    public static final int[] ATTRS_70;
    public static final int[] ATTRS_71;
    public static final int[] ATTRS_72;
    public static final int[] ATTRS_73;
    public static final int[] ATTRS_74;
    public static final int[] ATTRS_75;
    public static final int[] ATTRS_76;
    public static final int[] ATTRS_77;
    public static final int[] ATTRS_78;
    public static final int[] ATTRS_79;
    public static final int[] ATTRS_80;
    public static final int[] ATTRS_81;
    public static final int[] ATTRS_82;
    public static final int[] ATTRS_83;
    public static final int[] ATTRS_84;
    public static final int[] ATTRS_85;
    public static final int[] ATTRS_86;
    public static final int[] ATTRS_87;
    public static final int[] ATTRS_88;
    public static final int[] ATTRS_89;
    public static final int[] ATTRS_90;
    public static final int[] ATTRS_91;
    public static final int[] ATTRS_92;
    public static final int[] ATTRS_93;
    public static final int[] ATTRS_94;
    public static final int[] ATTRS_95;
    public static final int[] ATTRS_96;
    public static final int[] ATTRS_97;
    public static final int[] ATTRS_98;
    public static final int[] ATTRS_99;
    public static final int[] ATTRS_100;
    public static final int[] ATTRS_101;
    public static final int[] ATTRS_102;
    public static final int[] ATTRS_103;
    public static final int[] ATTRS_104;
    public static final int[] ATTRS_105;
    public static final int[] ATTRS_106;
    public static final int[] ATTRS_107;
    public static final int[] ATTRS_108;
    public static final int[] ATTRS_109;
    public static final int[] ATTRS_110;
    public static final int[] ATTRS_111;
    public static final int[] ATTRS_112;
    public static final int[] ATTRS_113;
    public static final int[] ATTRS_114;
    public static final int[] ATTRS_115;
    public static final int[] ATTRS_116;
    public static final int[] ATTRS_117;
    public static final int[] ATTRS_118;
    public static final int[] ATTRS_119;
    public static final int[] ATTRS_120;
    public static final int[] ATTRS_121;
    public static final int[] ATTRS_122;
    public static final int[] ATTRS_123;
    public static final int[] ATTRS_124;
    public static final int[] ATTRS_125;
    public static final int[] ATTRS_126;
    public static final int[] ATTRS_127;
    public static final int[] ATTRS_128;
    public static final int[] ATTRS_129;
    public static final int[] ATTRS_130;
    public static final int[] ATTRS_131;
    public static final int[] ATTRS_132;
    /**
     * ATTRS_133 has 74 entries, the most of any array that has index constants in this class. Its
     * highest constant, INDEX_73, selects the last value, 2130969927.
     */
    public static final int[] ATTRS_133;
    public static final int[] ATTRS_134;
    public static final int[] ATTRS_135;
    public static final int[] ATTRS_136;
    public static final int[] ATTRS_137;
    public static final int[] ATTRS_138;
    public static final int[] ATTRS_139;
    public static final int[] ATTRS_140;
    public static final int[] ATTRS_141;
    public static final int[] ATTRS_142;
    public static final int[] ATTRS_143;

    static {
        // Static initializers run once, in textual order, during class initialization. No
        // assignment in this block reads another field, so the statements could be reordered
        // without changing any value. Code that reached a field before this block finished, for
        // example through circular class initialization, would see 0 or null instead.
        ATTRS_24_INDEX_15 = 15;
        // Each index constant is assigned exactly the number that ends its name, here 37. Every
        // such value is smaller than the length of the array it names.
        ATTRS_30_INDEX_37 = 37;
        ATTRS_78_INDEX_7 = 7;
        ATTRS_102_INDEX_1 = 1;
        ATTRS_116_INDEX_1 = 1;
        ATTRS_130_INDEX_5 = 5;
        ATTRS_133_INDEX_13 = 13;
        ATTRS_133_INDEX_67 = 67;
        ATTRS_24_INDEX_16 = 16;
        ATTRS_30_INDEX_39 = 39;
        // The compiler requires each blank final to be definitely assigned exactly once. That is
        // why even constants whose value is 0, the default, need their own assignment here;
        // leaving one out would stop compilation.
        ATTRS_74_INDEX_0 = 0;
        ATTRS_78_INDEX_8 = 8;
        ATTRS_102_INDEX_2 = 2;
        ATTRS_116_INDEX_2 = 2;
        ATTRS_130_INDEX_6 = 6;
        ATTRS_133_INDEX_14 = 14;
        ATTRS_133_INDEX_68 = 68;
        ATTRS_24_INDEX_17 = 17;
        ATTRS_30_INDEX_40 = 40;
        ATTRS_49_INDEX_0 = 0;
        ATTRS_74_INDEX_1 = 1;
        ATTRS_78_INDEX_9 = 9;
        ATTRS_102_INDEX_3 = 3;
        ATTRS_116_INDEX_3 = 3;
        ATTRS_130_INDEX_7 = 7;
        ATTRS_133_INDEX_15 = 15;
        ATTRS_133_INDEX_69 = 69;
        ATTRS_24_INDEX_18 = 18;
        ATTRS_30_INDEX_41 = 41;
        ATTRS_49_INDEX_1 = 1;
        ATTRS_74_INDEX_2 = 2;
        ATTRS_102_INDEX_4 = 4;
        ATTRS_116_INDEX_4 = 4;
        ATTRS_130_INDEX_8 = 8;
        ATTRS_133_INDEX_16 = 16;
        ATTRS_133_INDEX_70 = 70;
        ATTRS_24_INDEX_19 = 19;
        ATTRS_74_INDEX_3 = 3;
        ATTRS_102_INDEX_5 = 5;
        ATTRS_116_INDEX_5 = 5;
        ATTRS_130_INDEX_9 = 9;
        ATTRS_133_INDEX_17 = 17;
        ATTRS_133_INDEX_71 = 71;
        ATTRS_24_INDEX_20 = 20;
        ATTRS_50_INDEX_0 = 0;
        ATTRS_74_INDEX_4 = 4;
        ATTRS_80_INDEX_0 = 0;
        ATTRS_102_INDEX_6 = 6;
        ATTRS_116_INDEX_6 = 6;
        ATTRS_130_INDEX_10 = 10;
        ATTRS_133_INDEX_18 = 18;
        ATTRS_133_INDEX_72 = 72;
        ATTRS_20_INDEX_0 = 0;
        ATTRS_24_INDEX_21 = 21;
        ATTRS_50_INDEX_1 = 1;
        ATTRS_74_INDEX_5 = 5;
        ATTRS_80_INDEX_1 = 1;
        ATTRS_102_INDEX_7 = 7;
        ATTRS_116_INDEX_7 = 7;
        ATTRS_130_INDEX_11 = 11;
        ATTRS_133_INDEX_19 = 19;
        ATTRS_133_INDEX_73 = 73;
        ATTRS_20_INDEX_1 = 1;
        // ATTRS_24_INDEX_23 = 23 names the final slot of ATTRS_24. Since 22 has no constant, this
        // is the only constant above 21 for that array.
        ATTRS_24_INDEX_23 = 23;
        ATTRS_33_INDEX_0 = 0;
        ATTRS_50_INDEX_2 = 2;
        ATTRS_74_INDEX_6 = 6;
        ATTRS_80_INDEX_2 = 2;
        ATTRS_102_INDEX_8 = 8;
        ATTRS_116_INDEX_8 = 8;
        ATTRS_130_INDEX_12 = 12;
        ATTRS_133_INDEX_20 = 20;
        ATTRS_20_INDEX_2 = 2;
        ATTRS_33_INDEX_1 = 1;
        ATTRS_50_INDEX_3 = 3;
        ATTRS_80_INDEX_3 = 3;
        ATTRS_102_INDEX_9 = 9;
        ATTRS_116_INDEX_9 = 9;
        ATTRS_130_INDEX_13 = 13;
        ATTRS_133_INDEX_21 = 21;
        ATTRS_134_INDEX_0 = 0;
        ATTRS_20_INDEX_3 = 3;
        ATTRS_50_INDEX_4 = 4;
        ATTRS_75_INDEX_0 = 0;
        ATTRS_80_INDEX_4 = 4;
        ATTRS_102_INDEX_10 = 10;
        ATTRS_130_INDEX_14 = 14;
        ATTRS_133_INDEX_22 = 22;
        ATTRS_134_INDEX_1 = 1;
        ATTRS_20_INDEX_4 = 4;
        ATTRS_34_INDEX_0 = 0;
        ATTRS_50_INDEX_5 = 5;
        ATTRS_75_INDEX_1 = 1;
        ATTRS_80_INDEX_6 = 6;
        ATTRS_102_INDEX_11 = 11;
        ATTRS_117_INDEX_0 = 0;
        ATTRS_130_INDEX_15 = 15;
        ATTRS_133_INDEX_23 = 23;
        ATTRS_134_INDEX_2 = 2;
        ATTRS_20_INDEX_5 = 5;
        ATTRS_34_INDEX_1 = 1;
        ATTRS_50_INDEX_6 = 6;
        ATTRS_75_INDEX_2 = 2;
        ATTRS_80_INDEX_7 = 7;
        ATTRS_102_INDEX_12 = 12;
        ATTRS_117_INDEX_1 = 1;
        ATTRS_130_INDEX_16 = 16;
        ATTRS_133_INDEX_24 = 24;
        ATTRS_20_INDEX_6 = 6;
        ATTRS_28_INDEX_0 = 0;
        ATTRS_34_INDEX_2 = 2;
        ATTRS_50_INDEX_7 = 7;
        ATTRS_75_INDEX_3 = 3;
        ATTRS_80_INDEX_8 = 8;
        ATTRS_102_INDEX_13 = 13;
        ATTRS_117_INDEX_2 = 2;
        ATTRS_130_INDEX_17 = 17;
        ATTRS_133_INDEX_25 = 25;
        ATTRS_20_INDEX_7 = 7;
        ATTRS_50_INDEX_8 = 8;
        ATTRS_75_INDEX_4 = 4;
        ATTRS_80_INDEX_9 = 9;
        ATTRS_102_INDEX_14 = 14;
        ATTRS_117_INDEX_3 = 3;
        ATTRS_130_INDEX_18 = 18;
        ATTRS_133_INDEX_26 = 26;
        ATTRS_20_INDEX_8 = 8;
        ATTRS_35_INDEX_0 = 0;
        ATTRS_50_INDEX_9 = 9;
        ATTRS_75_INDEX_5 = 5;
        ATTRS_80_INDEX_10 = 10;
        ATTRS_102_INDEX_15 = 15;
        ATTRS_117_INDEX_4 = 4;
        ATTRS_130_INDEX_19 = 19;
        ATTRS_133_INDEX_27 = 27;
        ATTRS_20_INDEX_9 = 9;
        ATTRS_30_INDEX_0 = 0;
        ATTRS_35_INDEX_1 = 1;
        ATTRS_50_INDEX_10 = 10;
        ATTRS_75_INDEX_6 = 6;
        ATTRS_102_INDEX_16 = 16;
        ATTRS_117_INDEX_5 = 5;
        ATTRS_130_INDEX_20 = 20;
        ATTRS_133_INDEX_28 = 28;
        ATTRS_20_INDEX_10 = 10;
        ATTRS_30_INDEX_1 = 1;
        ATTRS_35_INDEX_2 = 2;
        ATTRS_50_INDEX_11 = 11;
        ATTRS_75_INDEX_7 = 7;
        ATTRS_102_INDEX_17 = 17;
        ATTRS_117_INDEX_6 = 6;
        ATTRS_130_INDEX_21 = 21;
        ATTRS_133_INDEX_29 = 29;
        ATTRS_20_INDEX_11 = 11;
        ATTRS_30_INDEX_2 = 2;
        ATTRS_35_INDEX_3 = 3;
        ATTRS_50_INDEX_12 = 12;
        ATTRS_75_INDEX_8 = 8;
        ATTRS_102_INDEX_18 = 18;
        ATTRS_117_INDEX_9 = 9;
        ATTRS_130_INDEX_22 = 22;
        ATTRS_133_INDEX_30 = 30;
        ATTRS_20_INDEX_12 = 12;
        ATTRS_30_INDEX_3 = 3;
        ATTRS_35_INDEX_4 = 4;
        // ATTRS_50 constants skip 13 and 14, which hold 2130969806 and 2130969814, so after
        // INDEX_12 comes INDEX_15, which selects 2130969844. ATTRS_50[16], the last entry, is
        // 2130970164.
        ATTRS_50_INDEX_15 = 15;
        ATTRS_75_INDEX_9 = 9;
        ATTRS_83_INDEX_0 = 0;
        ATTRS_102_INDEX_19 = 19;
        ATTRS_117_INDEX_10 = 10;
        ATTRS_130_INDEX_23 = 23;
        ATTRS_133_INDEX_31 = 31;
        ATTRS_20_INDEX_13 = 13;
        ATTRS_30_INDEX_4 = 4;
        ATTRS_35_INDEX_5 = 5;
        ATTRS_50_INDEX_16 = 16;
        ATTRS_75_INDEX_10 = 10;
        ATTRS_83_INDEX_1 = 1;
        ATTRS_102_INDEX_20 = 20;
        ATTRS_130_INDEX_24 = 24;
        ATTRS_133_INDEX_32 = 32;
        ATTRS_20_INDEX_14 = 14;
        ATTRS_30_INDEX_5 = 5;
        ATTRS_35_INDEX_6 = 6;
        ATTRS_75_INDEX_11 = 11;
        ATTRS_102_INDEX_21 = 21;
        ATTRS_118_INDEX_2 = 2;
        ATTRS_130_INDEX_25 = 25;
        ATTRS_133_INDEX_33 = 33;
        ATTRS_20_INDEX_15 = 15;
        ATTRS_30_INDEX_6 = 6;
        ATTRS_35_INDEX_7 = 7;
        ATTRS_51_INDEX_0 = 0;
        ATTRS_75_INDEX_12 = 12;
        ATTRS_84_INDEX_0 = 0;
        ATTRS_102_INDEX_22 = 22;
        ATTRS_118_INDEX_3 = 3;
        ATTRS_130_INDEX_26 = 26;
        ATTRS_133_INDEX_34 = 34;
        ATTRS_20_INDEX_16 = 16;
        ATTRS_30_INDEX_7 = 7;
        ATTRS_35_INDEX_8 = 8;
        ATTRS_75_INDEX_13 = 13;
        ATTRS_84_INDEX_1 = 1;
        ATTRS_102_INDEX_23 = 23;
        ATTRS_118_INDEX_4 = 4;
        ATTRS_133_INDEX_35 = 35;
        ATTRS_20_INDEX_17 = 17;
        ATTRS_30_INDEX_8 = 8;
        ATTRS_35_INDEX_9 = 9;
        ATTRS_75_INDEX_14 = 14;
        ATTRS_102_INDEX_24 = 24;
        ATTRS_118_INDEX_5 = 5;
        ATTRS_131_INDEX_0 = 0;
        ATTRS_133_INDEX_36 = 36;
        ATTRS_20_INDEX_18 = 18;
        ATTRS_30_INDEX_9 = 9;
        ATTRS_35_INDEX_10 = 10;
        ATTRS_75_INDEX_15 = 15;
        ATTRS_102_INDEX_25 = 25;
        ATTRS_118_INDEX_6 = 6;
        ATTRS_131_INDEX_1 = 1;
        ATTRS_133_INDEX_37 = 37;
        ATTRS_20_INDEX_19 = 19;
        ATTRS_30_INDEX_10 = 10;
        ATTRS_35_INDEX_11 = 11;
        ATTRS_75_INDEX_16 = 16;
        ATTRS_86_INDEX_0 = 0;
        ATTRS_102_INDEX_26 = 26;
        ATTRS_131_INDEX_2 = 2;
        ATTRS_133_INDEX_38 = 38;
        ATTRS_20_INDEX_20 = 20;
        ATTRS_30_INDEX_11 = 11;
        ATTRS_35_INDEX_12 = 12;
        ATTRS_55_INDEX_0 = 0;
        ATTRS_75_INDEX_19 = 19;
        ATTRS_86_INDEX_1 = 1;
        ATTRS_102_INDEX_27 = 27;
        ATTRS_131_INDEX_3 = 3;
        ATTRS_133_INDEX_39 = 39;
        ATTRS_20_INDEX_21 = 21;
        ATTRS_30_INDEX_12 = 12;
        ATTRS_35_INDEX_13 = 13;
        ATTRS_55_INDEX_1 = 1;
        ATTRS_75_INDEX_20 = 20;
        ATTRS_86_INDEX_2 = 2;
        ATTRS_102_INDEX_28 = 28;
        ATTRS_131_INDEX_4 = 4;
        ATTRS_133_INDEX_40 = 40;
        ATTRS_20_INDEX_22 = 22;
        ATTRS_30_INDEX_13 = 13;
        ATTRS_35_INDEX_14 = 14;
        ATTRS_55_INDEX_2 = 2;
        ATTRS_75_INDEX_21 = 21;
        ATTRS_102_INDEX_31 = 31;
        ATTRS_121_INDEX_0 = 0;
        ATTRS_131_INDEX_5 = 5;
        ATTRS_133_INDEX_41 = 41;
        ATTRS_20_INDEX_23 = 23;
        ATTRS_30_INDEX_14 = 14;
        ATTRS_35_INDEX_15 = 15;
        ATTRS_87_INDEX_0 = 0;
        ATTRS_102_INDEX_32 = 32;
        ATTRS_121_INDEX_1 = 1;
        ATTRS_131_INDEX_6 = 6;
        ATTRS_133_INDEX_42 = 42;
        ATTRS_20_INDEX_24 = 24;
        ATTRS_30_INDEX_15 = 15;
        ATTRS_35_INDEX_16 = 16;
        ATTRS_76_INDEX_0 = 0;
        ATTRS_87_INDEX_1 = 1;
        ATTRS_102_INDEX_33 = 33;
        ATTRS_121_INDEX_2 = 2;
        ATTRS_131_INDEX_7 = 7;
        ATTRS_133_INDEX_43 = 43;
        ATTRS_20_INDEX_25 = 25;
        ATTRS_30_INDEX_16 = 16;
        ATTRS_35_INDEX_17 = 17;
        ATTRS_76_INDEX_1 = 1;
        ATTRS_87_INDEX_2 = 2;
        ATTRS_102_INDEX_34 = 34;
        ATTRS_121_INDEX_3 = 3;
        ATTRS_131_INDEX_8 = 8;
        ATTRS_133_INDEX_44 = 44;
        ATTRS_20_INDEX_26 = 26;
        ATTRS_30_INDEX_17 = 17;
        ATTRS_35_INDEX_18 = 18;
        ATTRS_76_INDEX_2 = 2;
        ATTRS_102_INDEX_35 = 35;
        ATTRS_121_INDEX_4 = 4;
        ATTRS_131_INDEX_9 = 9;
        ATTRS_133_INDEX_45 = 45;
        ATTRS_30_INDEX_18 = 18;
        ATTRS_35_INDEX_19 = 19;
        ATTRS_76_INDEX_3 = 3;
        ATTRS_121_INDEX_5 = 5;
        ATTRS_131_INDEX_10 = 10;
        ATTRS_133_INDEX_46 = 46;
        ATTRS_30_INDEX_19 = 19;
        ATTRS_35_INDEX_20 = 20;
        ATTRS_89_INDEX_0 = 0;
        ATTRS_121_INDEX_6 = 6;
        ATTRS_131_INDEX_12 = 12;
        ATTRS_133_INDEX_47 = 47;
        ATTRS_30_INDEX_20 = 20;
        ATTRS_35_INDEX_21 = 21;
        ATTRS_77_INDEX_1 = 1;
        ATTRS_89_INDEX_1 = 1;
        ATTRS_121_INDEX_7 = 7;
        ATTRS_131_INDEX_14 = 14;
        ATTRS_133_INDEX_48 = 48;
        ATTRS_30_INDEX_21 = 21;
        ATTRS_35_INDEX_22 = 22;
        ATTRS_77_INDEX_2 = 2;
        ATTRS_89_INDEX_2 = 2;
        ATTRS_121_INDEX_8 = 8;
        ATTRS_133_INDEX_49 = 49;
        ATTRS_11_INDEX_0 = 0;
        ATTRS_24_INDEX_0 = 0;
        ATTRS_30_INDEX_22 = 22;
        ATTRS_35_INDEX_23 = 23;
        ATTRS_77_INDEX_3 = 3;
        ATTRS_89_INDEX_3 = 3;
        ATTRS_121_INDEX_9 = 9;
        ATTRS_132_INDEX_0 = 0;
        ATTRS_133_INDEX_50 = 50;
        ATTRS_11_INDEX_1 = 1;
        ATTRS_24_INDEX_1 = 1;
        ATTRS_30_INDEX_23 = 23;
        ATTRS_77_INDEX_4 = 4;
        ATTRS_89_INDEX_4 = 4;
        ATTRS_133_INDEX_51 = 51;
        ATTRS_11_INDEX_2 = 2;
        ATTRS_24_INDEX_2 = 2;
        ATTRS_30_INDEX_24 = 24;
        ATTRS_36_INDEX_0 = 0;
        ATTRS_77_INDEX_5 = 5;
        ATTRS_108_INDEX_0 = 0;
        // ATTRS_133[0] is 16842766. In that array, values below 2130000000 occupy positions 0 to
        // 6, and larger values follow.
        ATTRS_133_INDEX_0 = 0;
        ATTRS_133_INDEX_52 = 52;
        ATTRS_11_INDEX_3 = 3;
        ATTRS_24_INDEX_3 = 3;
        ATTRS_30_INDEX_25 = 25;
        ATTRS_36_INDEX_1 = 1;
        ATTRS_77_INDEX_7 = 7;
        ATTRS_133_INDEX_1 = 1;
        ATTRS_133_INDEX_53 = 53;
        ATTRS_11_INDEX_4 = 4;
        ATTRS_24_INDEX_4 = 4;
        ATTRS_30_INDEX_26 = 26;
        ATTRS_77_INDEX_8 = 8;
        ATTRS_133_INDEX_2 = 2;
        ATTRS_133_INDEX_54 = 54;
        ATTRS_11_INDEX_5 = 5;
        ATTRS_24_INDEX_5 = 5;
        ATTRS_30_INDEX_27 = 27;
        ATTRS_77_INDEX_9 = 9;
        ATTRS_133_INDEX_3 = 3;
        ATTRS_133_INDEX_55 = 55;
        ATTRS_11_INDEX_6 = 6;
        ATTRS_24_INDEX_6 = 6;
        ATTRS_30_INDEX_28 = 28;
        ATTRS_77_INDEX_10 = 10;
        ATTRS_111_INDEX_0 = 0;
        ATTRS_133_INDEX_4 = 4;
        ATTRS_133_INDEX_56 = 56;
        ATTRS_11_INDEX_7 = 7;
        ATTRS_24_INDEX_7 = 7;
        ATTRS_30_INDEX_29 = 29;
        ATTRS_133_INDEX_5 = 5;
        ATTRS_133_INDEX_57 = 57;
        ATTRS_11_INDEX_8 = 8;
        ATTRS_24_INDEX_8 = 8;
        ATTRS_30_INDEX_30 = 30;
        ATTRS_78_INDEX_0 = 0;
        ATTRS_112_INDEX_0 = 0;
        ATTRS_133_INDEX_6 = 6;
        ATTRS_133_INDEX_58 = 58;
        ATTRS_24_INDEX_9 = 9;
        ATTRS_30_INDEX_31 = 31;
        ATTRS_72_INDEX_0 = 0;
        ATTRS_78_INDEX_1 = 1;
        ATTRS_133_INDEX_7 = 7;
        ATTRS_133_INDEX_59 = 59;
        ATTRS_24_INDEX_10 = 10;
        ATTRS_30_INDEX_32 = 32;
        ATTRS_72_INDEX_1 = 1;
        ATTRS_78_INDEX_2 = 2;
        ATTRS_113_INDEX_0 = 0;
        ATTRS_130_INDEX_0 = 0;
        ATTRS_133_INDEX_8 = 8;
        ATTRS_133_INDEX_60 = 60;
        ATTRS_13_INDEX_0 = 0;
        ATTRS_24_INDEX_11 = 11;
        ATTRS_30_INDEX_33 = 33;
        ATTRS_72_INDEX_2 = 2;
        ATTRS_78_INDEX_3 = 3;
        ATTRS_130_INDEX_1 = 1;
        ATTRS_133_INDEX_9 = 9;
        ATTRS_133_INDEX_61 = 61;
        ATTRS_13_INDEX_1 = 1;
        ATTRS_24_INDEX_12 = 12;
        ATTRS_30_INDEX_34 = 34;
        ATTRS_72_INDEX_3 = 3;
        ATTRS_78_INDEX_4 = 4;
        ATTRS_130_INDEX_2 = 2;
        ATTRS_133_INDEX_10 = 10;
        // ATTRS_133[64] is 2130969887. Constants resume here after the unnamed positions 62 and
        // 63.
        ATTRS_133_INDEX_64 = 64;
        ATTRS_13_INDEX_2 = 2;
        ATTRS_24_INDEX_13 = 13;
        ATTRS_30_INDEX_35 = 35;
        ATTRS_72_INDEX_4 = 4;
        ATTRS_78_INDEX_5 = 5;
        ATTRS_130_INDEX_3 = 3;
        ATTRS_133_INDEX_11 = 11;
        ATTRS_133_INDEX_65 = 65;
        ATTRS_24_INDEX_14 = 14;
        ATTRS_30_INDEX_36 = 36;
        ATTRS_78_INDEX_6 = 6;
        ATTRS_116_INDEX_0 = 0;
        ATTRS_130_INDEX_4 = 4;
        ATTRS_133_INDEX_12 = 12;
        ATTRS_133_INDEX_66 = 66;
        // ATTRS_1 has 29 values, listed in ascending order, and no index constant refers to it.
        // Any caller indexing it uses literal positions from 0 to 28.
        ATTRS_1 = new int[]{2130968672, 2130968680, 2130968681, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942,
                2130968943, 2130968986, 2130969007, 2130969008, 2130969041, 2130969179, 2130969187, 2130969195,
                2130969196, 2130969201, 2130969221, 2130969250, 2130969382, 2130969608, 2130969672, 2130969680,
                2130969681, 2130969920, 2130969924, 2130970091, 2130970105};
        // ATTRS_2 has a single value, so index 0 is its only valid position.
        ATTRS_2 = new int[]{16842931};
        ATTRS_3 = new int[]{16843071};
        // Like ATTRS_14 further down, this is a separate zero-length array. Loops over it run zero
        // times, and ATTRS_4 == ATTRS_14 is false because two different objects are created.
        ATTRS_4 = new int[0];
        ATTRS_5 = new int[]{2130968672, 2130968680, 2130968844, 2130969179, 2130969924, 2130970105};
        ATTRS_6 = new int[]{2130969071, 2130969228};
        ATTRS_7 = new int[]{16842994, 2130968754, 2130968757, 2130969368, 2130969369, 2130969604, 2130969847, 2130969865};
        // The contents match ATTRS_124 exactly, yet the two fields are not aliases: assigning an
        // element of one does not affect the other.
        ATTRS_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_9 = new int[]{16842960, 16843161};
        ATTRS_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        // ATTRS_11 has nine entries, and constants INDEX_0 to INDEX_8 name all of them. For
        // example, ATTRS_11[3] is 2130969041 and ATTRS_11[8] is 2130969908.
        ATTRS_11 = new int[]{16842964, 16843919, 16844096, 2130969041, 2130969072, 2130969355, 2130969356, 2130969357,
                2130969908};
        ATTRS_12 = new int[]{2130969899, 2130969900, 2130969904, 2130969905};
        ATTRS_13 = new int[]{2130969350, 2130969351, 2130969352};
        ATTRS_14 = new int[0];
        ATTRS_15 = new int[]{16843033, 2130969884, 2130970088, 2130970089};
        ATTRS_16 = new int[]{16843074, 2130970081, 2130970082, 2130970083};
        ATTRS_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // ATTRS_18 has 22 entries and no index constants. Its last four values, 2130969140,
        // 2130969149, 2130969993 and 2130970048, also end ATTRS_131.
        ATTRS_18 = new int[]{16842804, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130969021, 2130969022,
                2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969045, 2130969104,
                2130969140, 2130969149, 2130969279, 2130969361, 2130969993, 2130970048};
        ATTRS_19 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
                2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                2130968609, 2130968610, 2130968615, 2130968628, 2130968629, 2130968630, 2130968631, 2130968662,
                2130968726, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968759, 2130968760,
                2130968787, 2130968798, 2130968857, 2130968858, 2130968859, 2130968861, 2130968862, 2130968863,
                2130968864, 2130968889, 2130968891, 2130968913, 2130968953, 2130969004, 2130969005, 2130969006,
                2130969010, 2130969015, 2130969034, 2130969035, 2130969038, 2130969039, 2130969040, 2130969195,
                2130969214, 2130969364, 2130969365, 2130969366, 2130969367, 2130969370, 2130969371, 2130969372,
                2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969641, 2130969642,
                2130969643, 2130969671, 2130969673, 2130969703, 2130969710, 2130969711, 2130969712, 2130969797,
                2130969798, 2130969799, 2130969800, 2130969876, 2130969877, 2130969934, 2130970016, 2130970018,
                2130970019, 2130970020, 2130970022, 2130970023, 2130970024, 2130970025, 2130970036, 2130970037,
                2130970108, 2130970109, 2130970111, 2130970112, 2130970173, 2130970188, 2130970189, 2130970190,
                2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197};
        ATTRS_20 = new int[]{2130968660, 2130968674, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
                2130968700, 2130968701, 2130969197, 2130969198, 2130969278, 2130969462, 2130969466, 2130969614,
                2130969616, 2130970170, 2130970171};
        ATTRS_21 = new int[]{16843065, 2130969184, 2130969222, 2130969227, 2130969533, 2130969839, 2130969841, 2130970121,
                2130970124, 2130970131};
        ATTRS_22 = new int[]{2130968621, 2130968682, 2130969041, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
                2130969095, 2130969096, 2130969188, 2130969500, 2130969607, 2130969633, 2130969635, 2130969636,
                2130969724};
        ATTRS_23 = new int[]{16843072, 2130968920, 2130969244, 2130969806, 2130969814};
        // Positions in ATTRS_24 count from the first value: [0]=16843039, [3]=2130968682,
        // [13]=2130969159, [21]=2130969806, [22]=2130969814, [23]=2130969838. There are eight
        // values per line, so the third line holds positions 16 to 23.
        ATTRS_24 = new int[]{16843039, 16843040, 16843840, 2130968682, 2130968710, 2130968711, 2130968712, 2130968713,
                2130968714, 2130968716, 2130968717, 2130968718, 2130968719, 2130969159, 2130969409, 2130969410,
                2130969411, 2130969633, 2130969635, 2130969636, 2130969640, 2130969806, 2130969814, 2130969838};
        ATTRS_25 = new int[]{2130968632};
        ATTRS_26 = new int[]{2130969702, 2130969837};
        ATTRS_27 = new int[]{16843071, 16843072, 2130968763, 2130968764, 2130968765, 2130968767, 2130968768, 2130968769,
                2130968944, 2130968945, 2130968947, 2130968948, 2130968950};
        ATTRS_28 = new int[]{2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778,
                2130968779, 2130968780, 2130968781};
        ATTRS_29 = new int[]{16843016, 2130968784, 2130968785, 2130968786};
        // The first line holds nine values, positions 0 to 8, and each later line holds eight.
        // That puts 2130969806 at [37] (INDEX_37), 2130969814 at the unnamed [38], 2130969844 at
        // [39] and 2130970055 at [41].
        ATTRS_30 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968790, 2130968791,
                2130968795, 2130968796, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805,
                2130968806, 2130968807, 2130968808, 2130968809, 2130968814, 2130968815, 2130968816, 2130968818,
                2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130969060,
                2130969185, 2130969202, 2130969206, 2130969729, 2130969806, 2130969814, 2130969844, 2130970038,
                2130970055};
        ATTRS_31 = new int[]{2130968789, 2130968810, 2130968811, 2130968812, 2130969802, 2130969866, 2130969867};
        ATTRS_32 = new int[]{2130969223, 2130969225, 2130969226};
        // ATTRS_33 holds two values, reached by INDEX_0 (2130968833) and INDEX_1 (2130968836).
        ATTRS_33 = new int[]{2130968833, 2130968836};
        // ATTRS_34[ATTRS_34_INDEX_1] is 2130969440, which is also the single value in ATTRS_108.
        ATTRS_34 = new int[]{2130968834, 2130969440, 2130969803};
        ATTRS_35 = new int[]{2130968848, 2130968849, 2130968850, 2130968951, 2130969074, 2130969075, 2130969076, 2130969077,
                2130969078, 2130969079, 2130969080, 2130969081, 2130969089, 2130969152, 2130969465, 2130969786,
                2130969788, 2130969909, 2130970091, 2130970093, 2130970094, 2130970101, 2130970104, 2130970107};
        ATTRS_36 = new int[]{2130969288, 2130969289};
        ATTRS_37 = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969274};
        ATTRS_38 = new int[]{16843015, 2130968751, 2130968761, 2130968762};
        ATTRS_39 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968638, 2130968642,
                2130968705, 2130968706, 2130968707, 2130968783, 2130968925, 2130968926, 2130969020, 2130969120,
                2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
                2130969129, 2130969130, 2130969131, 2130969132, 2130969134, 2130969135, 2130969136, 2130969137,
                2130969138, 2130969175, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
                2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
                2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
                2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
                2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327,
                2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335,
                2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
                2130969345, 2130969348, 2130969353, 2130969584, 2130969585, 2130969649, 2130969661, 2130969669,
                2130969697, 2130969698, 2130969699, 2130970135, 2130970137, 2130970139, 2130970178};
        ATTRS_40 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968705, 2130968706, 2130968707,
                2130968783, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968922, 2130968925,
                2130968926, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
                2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969134, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969175, 2130969282, 2130969290, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
                2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
                2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
                2130969333, 2130969334, 2130969335, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
                2130969342, 2130969343, 2130969344, 2130969345, 2130969348, 2130969349, 2130969353};
        ATTRS_41 = new int[]{2130968936, 2130969665};
        ATTRS_42 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968638, 2130968642, 2130968705, 2130968706, 2130968707, 2130968783, 2130968921, 2130968925,
                2130968926, 2130969003, 2130969020, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
                2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969175, 2130969290, 2130969291,
                2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
                2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
                2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
                2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
                2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333,
                2130969334, 2130969335, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342,
                2130969343, 2130969344, 2130969345, 2130969348, 2130969353, 2130969584, 2130969585, 2130969649,
                2130969661, 2130969669, 2130969699, 2130969897, 2130970137, 2130970139};
        ATTRS_43 = new int[]{2130969273, 2130969907};
        ATTRS_44 = new int[]{16842931, 2130969285, 2130969286, 2130969287, 2130969336, 2130969346, 2130969347};
        ATTRS_45 = new int[]{2130968659, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968987,
                2130968988, 2130968989, 2130969531};
        ATTRS_46 = new int[]{2130968653, 2130968654, 2130968702, 2130968856, 2130969025, 2130969158, 2130969875, 2130970062};
        ATTRS_47 = new int[]{2130969041};
        ATTRS_48 = new int[]{2130968847, 2130969041, 2130969082, 2130969083, 2130969185, 2130969844, 2130969857};
        ATTRS_49 = new int[]{2130968708, 2130968709};
        // ATTRS_50 has 17 entries: eight on each of the first two lines and one on the last, so
        // 2130970164 sits at [16], the array's highest constant position.
        ATTRS_50 = new int[]{16842766, 2130968682, 2130968683, 2130968725, 2130969041, 2130969060, 2130969097, 2130969098,
                2130969185, 2130969200, 2130969464, 2130969679, 2130969729, 2130969806, 2130969814, 2130969844,
                2130970164};
        ATTRS_51 = new int[]{2130968708};
        ATTRS_52 = new int[]{2130969261, 2130969362};
        ATTRS_53 = new int[]{2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147};
        ATTRS_54 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969139, 2130969148, 2130969149, 2130969150,
                2130970144};
        ATTRS_55 = new int[]{16843017, 16843264, 2130969155};
        // ATTRS_56 and ATTRS_57 differ only by the value 16842960, which ATTRS_57 lacks.
        // ATTRS_57[1] is therefore 16842961, while the same value sits at ATTRS_56[2].
        ATTRS_56 = new int[]{16842755, 16842960, 16842961};
        ATTRS_57 = new int[]{16842755, 16842961};
        ATTRS_58 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_59 = new int[]{16843173, 16844052};
        ATTRS_60 = new int[]{2130968637, 2130968720, 2130968744, 2130968952, 2130968975, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969631, 2130969731, 2130969732, 2130969782, 2130970180};
        ATTRS_61 = new int[]{2130969409, 2130969410, 2130969411, 2130969633, 2130969635, 2130969636, 2130969638, 2130969640};
        ATTRS_62 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968979, 2130969157, 2130969584, 2130969586, 2130970135, 2130970137,
                2130970139};
        ATTRS_63 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968979, 2130969157, 2130969584, 2130969586, 2130970137, 2130970139, 2130970182,
                2130970183, 2130970184, 2130970185, 2130970186};
        ATTRS_64 = new int[]{2130968979, 2130969020, 2130969157, 2130969271, 2130969586, 2130969649, 2130969651, 2130969652,
                2130969653, 2130969654, 2130969868, 2130970137};
        ATTRS_65 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968979, 2130969157, 2130969584, 2130969586, 2130970137, 2130970139, 2130970181,
                2130970182, 2130970183, 2130970184, 2130970185};
        ATTRS_66 = new int[]{2130969157, 2130969586, 2130969587, 2130969588, 2130969617, 2130969619, 2130969620, 2130970141,
                2130970142, 2130970143, 2130970175, 2130970176, 2130970177};
        ATTRS_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968705, 2130968706, 2130968707, 2130968783, 2130968925, 2130968926, 2130969175, 2130969290,
                2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
                2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
                2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
                2130969323, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
                2130969332, 2130969333, 2130969334, 2130969335, 2130969337, 2130969338, 2130969339, 2130969340,
                2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969348, 2130969353, 2130969463,
                2130969468, 2130969532, 2130969537};
        ATTRS_68 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969008, 2130969013, 2130969498, 2130969842};
        ATTRS_69 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_70 = new int[]{2130969220, 2130969224, 2130970130};
        ATTRS_71 = new int[]{16843436, 16843437};
        ATTRS_72 = new int[]{2130968675, 2130968676, 2130968677, 2130968678, 2130968682};
        ATTRS_73 = new int[]{2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417};
        ATTRS_74 = new int[]{16843296, 16843916, 2130969033, 2130969861, 2130969862, 2130969863, 2130969864};
        // ATTRS_75 has 22 entries. The first line holds [0] to [8], the second [9] to [16] and the
        // third [17] to [21]. Constants name 0 to 16 and 19 to 21, so [17]=2130969806 and
        // [18]=2130969814 are unnamed, and INDEX_19 selects 2130969910.
        ATTRS_75 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968682, 2130968683, 2130968962,
                2130969041, 2130969201, 2130969203, 2130969204, 2130969205, 2130969207, 2130969208, 2130969729,
                2130969806, 2130969814, 2130969910, 2130969913, 2130970106};
        ATTRS_76 = new int[]{16842766, 2130968788, 2130969802, 2130969867};
        // With its eleven entries, ATTRS_77 puts 2130968682 at [1] and 2130969613 at [6]. INDEX_10
        // selects the last value, 2130970200.
        ATTRS_77 = new int[]{16843277, 2130968682, 2130968990, 2130968991, 2130968992, 2130968993, 2130969613, 2130969709,
                2130970198, 2130970199, 2130970200};
        ATTRS_78 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969242, 2130969254, 2130969255, 2130969262,
                2130969263, 2130969268};
        ATTRS_79 = new int[]{16843237, 2130968766, 2130968790, 2130968792, 2130968793, 2130968794, 2130968795, 2130969729,
                2130969806, 2130969814, 2130969901, 2130969910, 2130969913};
        // ATTRS_80[5] is 2130968761, the slot without a constant, and ATTRS_80[10] is 2130970166.
        // Those two values make up ATTRS_83, in the same order.
        ATTRS_80 = new int[]{16843015, 2130968751, 2130968753, 2130968755, 2130968756, 2130968761, 2130968782, 2130968797,
                2130969061, 2130969068, 2130970166};
        ATTRS_81 = new int[]{2130969902, 2130969903};
        ATTRS_82 = new int[]{2130969009, 2130969011, 2130969012, 2130969014, 2130969280};
        // ATTRS_83_INDEX_0 selects 2130968761 and ATTRS_83_INDEX_1 selects 2130970166. ATTRS_128
        // holds only the second of these.
        ATTRS_83 = new int[]{2130968761, 2130970166};
        // ATTRS_84 consists of just the pair 2130969806, 2130969814. The same adjacent pair also
        // appears in ATTRS_24, ATTRS_30, ATTRS_50, ATTRS_75, ATTRS_102, ATTRS_117, ATTRS_118,
        // ATTRS_121 and ATTRS_133.
        ATTRS_84 = new int[]{2130969806, 2130969814};
        ATTRS_85 = new int[]{2130970066, 2130970067, 2130970068, 2130970069, 2130970125, 2130970126, 2130970127};
        // ATTRS_86 and ATTRS_87 share their last two values and differ only at [0]: 16843958 here
        // and 16842804 in ATTRS_87. Constants name positions 0 to 2 of both.
        ATTRS_86 = new int[]{16843958, 16844159, 2130969361};
        ATTRS_87 = new int[]{16842804, 16844159, 2130969361};
        ATTRS_88 = new int[]{2130968682, 2130968835, 2130969272};
        ATTRS_89 = new int[]{2130969383, 2130969385, 2130969607, 2130969921, 2130970092};
        ATTRS_90 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_91 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968636, 2130968937,
                2130969207, 2130969208, 2130969615, 2130969840, 2130970114};
        ATTRS_92 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969678, 2130969914};
        ATTRS_93 = new int[]{2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543};
        ATTRS_94 = new int[]{2130968638, 2130968642, 2130969020, 2130969583, 2130969585, 2130969649, 2130969697, 2130969698,
                2130969699, 2130970137};
        ATTRS_95 = new int[]{2130969618, 2130969621};
        ATTRS_96 = new int[]{2130968649, 2130968976, 2130969282, 2130969544, 2130969584, 2130969845};
        ATTRS_97 = new int[]{2130968994, 2130969283};
        ATTRS_98 = new int[]{2130969990, 2130969991, 2130969992};
        ATTRS_99 = new int[]{16843093, 16843097, 16843173, 2130969408, 2130969806};
        ATTRS_100 = new int[]{2130968614, 2130968682, 2130969041, 2130969240, 2130969241, 2130969246, 2130969247, 2130969251,
                2130969252, 2130969253, 2130969265, 2130969266, 2130969267, 2130969268, 2130969277, 2130969499};
        ATTRS_101 = new int[]{2130969178, 2130969249, 2130969501, 2130969633, 2130969638, 2130969640, 2130969806, 2130969814};
        // Counting eight per line, [1]=16842964, [28]=2130969499, [29]=2130969806,
        // [30]=2130969814, [31]=2130969915 and [35]=2130970115. Positions 0, 29 and 30 have no
        // constant.
        ATTRS_102 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968728, 2130969011, 2130969012, 2130969031,
                2130969041, 2130969178, 2130969241, 2130969243, 2130969245, 2130969246, 2130969247, 2130969248,
                2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
                2130969264, 2130969266, 2130969268, 2130969269, 2130969499, 2130969806, 2130969814, 2130969915,
                2130969916, 2130969917, 2130969918, 2130970115};
        ATTRS_103 = new int[]{2130968832, 2130969989};
        ATTRS_104 = new int[]{2130968661, 2130969017, 2130969018, 2130969019, 2130969360, 2130969459, 2130969467, 2130969589,
                2130969611, 2130969623, 2130969730, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883,
                2130970116, 2130970117, 2130970118};
        ATTRS_105 = new int[]{16843126, 16843465, 2130969630};
        ATTRS_106 = new int[]{2130969898};
        ATTRS_107 = new int[]{16842972, 16843551, 2130969324, 2130969584, 2130970178};
        ATTRS_108 = new int[]{2130969440};
        ATTRS_109 = new int[]{2130969534, 2130970169};
        ATTRS_110 = new int[]{2130969632, 2130969639};
        ATTRS_111 = new int[]{16842948, 16842987, 16842993, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
                2130969284, 2130969727, 2130969874, 2130969885};
        ATTRS_112 = new int[]{2130969234};
        ATTRS_113 = new int[]{2130968715};
        ATTRS_114 = new int[]{16842804, 16843087, 16843088, 2130968682, 2130968995, 2130968997, 2130969041, 2130969153,
                2130969186, 2130969607, 2130969910, 2130969913, 2130970090};
        ATTRS_115 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968640, 2130968641,
                2130968663, 2130968671, 2130968682, 2130968837, 2130968919, 2130968996, 2130969160, 2130969178,
                2130969186, 2130969209, 2130969281, 2130969700, 2130969701, 2130969794, 2130969795, 2130969796,
                2130969919, 2130969928, 2130970165, 2130970179};
        ATTRS_116 = new int[]{2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963, 2130968964, 2130968965,
                2130968966, 2130968967};
        ATTRS_117 = new int[]{2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130969806,
                2130969814, 2130969910, 2130969913};
        // ATTRS_118's first five values, 16843039, 16843040, 16843840, 2130968682 and 2130968710,
        // are also the first five of ATTRS_24. Its constant positions 2 to 6 end at 2130969806,
        // and the array's last value is 2130969814.
        ATTRS_118 = new int[]{16843039, 16843040, 16843840, 2130968682, 2130968710, 2130968956, 2130969806, 2130969814};
        ATTRS_119 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969176, 2130969177, 2130969275, 2130969276,
                2130969536, 2130970063, 2130970064, 2130970065, 2130970070, 2130970071, 2130970072, 2130970076,
                2130970077, 2130970078, 2130970079, 2130970080, 2130970084, 2130970085, 2130970086, 2130970121,
                2130970122, 2130970123, 2130970128, 2130970129, 2130970130};
        ATTRS_120 = new int[]{2130969871, 2130969872, 2130969873};
        // ATTRS_121 has ten entries, and constants name all of them. Unlike several other arrays,
        // its 2130969806 and 2130969814 at [8] and [9] do have constants.
        ATTRS_121 = new int[]{16843039, 2130968612, 2130968645, 2130968679, 2130968682, 2130968683, 2130969041, 2130969460,
                2130969806, 2130969814};
        ATTRS_122 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969672};
        ATTRS_123 = new int[]{16842960, 2130968927};
        // Each element of ATTRS_124 equals the element at the same position of ATTRS_8, yet
        // ATTRS_124 is a new array object, not a reference to ATTRS_8.
        ATTRS_124 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_125 = new int[]{16843161};
        ATTRS_126 = new int[]{2130968998};
        ATTRS_127 = new int[]{16843044, 16843045, 16843074, 2130969846, 2130969878, 2130969932, 2130969933, 2130969935,
                2130970073, 2130970074, 2130970075, 2130970120, 2130970132, 2130970133};
        ATTRS_128 = new int[]{2130970166};
        ATTRS_129 = new int[]{16842754, 16842994, 16843087};
        // ATTRS_130 has 27 entries, from [0]=2130969936 to [26]=2130969964, and constants INDEX_0
        // to INDEX_26 cover all of them. The values step by one except where 2130969958 and
        // 2130969961 are absent.
        ATTRS_130 = new int[]{2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943,
                2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951,
                2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969959, 2130969960,
                2130969962, 2130969963, 2130969964};
        // ATTRS_131 has nine values on the first line and seven on the second. That places
        // 2130969140 at [12], 2130969149 at the unnamed [13], 2130969993 at [14] and 2130970048 at
        // the unnamed [15].
        ATTRS_131 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969140, 2130969149, 2130969993, 2130970048};
        ATTRS_132 = new int[]{2130970043};
        // ATTRS_133 has nine values on the first line, then eight per line, then a single value on
        // the last line, for 74 entries in total. That puts 2130969677 at [61], the pair
        // 2130969806, 2130969814 at [62] and [63], and 2130969927 at [73].
        ATTRS_133 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968733, 2130968734,
                2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742,
                2130968743, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968977,
                2130968978, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
                2130969054, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069,
                2130969070, 2130969073, 2130969180, 2130969181, 2130969182, 2130969183, 2130969191, 2130969192,
                2130969193, 2130969194, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969662,
                2130969663, 2130969664, 2130969675, 2130969676, 2130969677, 2130969806, 2130969814, 2130969887,
                2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969925, 2130969926,
                2130969927};
        ATTRS_134 = new int[]{16842804, 2130969058, 2130969059};
        ATTRS_135 = new int[]{16842927, 16843072, 2130968752, 2130968845, 2130968846, 2130968938, 2130968939, 2130968940,
                2130968941, 2130968942, 2130968943, 2130969382, 2130969384, 2130969461, 2130969499, 2130969605,
                2130969606, 2130969672, 2130969920, 2130969922, 2130969923, 2130970091, 2130970095, 2130970096,
                2130970097, 2130970098, 2130970099, 2130970100, 2130970102, 2130970103};
        ATTRS_136 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968682, 2130969843};
        ATTRS_137 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970135};
        ATTRS_138 = new int[]{16842960, 2130968669, 2130968923, 2130968924, 2130969036, 2130969283, 2130969581, 2130969649,
                2130969886, 2130970136, 2130970138};
        ATTRS_139 = new int[]{2130968927, 2130969718, 2130969719, 2130969720, 2130969721};
        ATTRS_140 = new int[]{16842752, 16842970, 2130969634, 2130969637, 2130970061};
        ATTRS_141 = new int[]{16842964, 2130968682, 2130968683};
        ATTRS_142 = new int[]{16842948};
        // This is the last array assignment. ATTRS_143 has three values, and no index constant
        // refers to it.
        ATTRS_143 = new int[]{16842960, 16842994, 16842995};
    }
}
