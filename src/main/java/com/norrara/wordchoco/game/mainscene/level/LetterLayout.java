/*
 * Keeps one shared table from alphabet position (0 for A up to 25 for Z) to the drawable used for
 * that letter's tile, and records the choice on a Level2 as alias strings such as "A_2" so it can
 * be rebuilt. applyLayout rebuilds the table from an alias list, taken from the level or from a
 * record found through GamePlayPresenter. Otherwise it calls generateLayout, which picks a random
 * style per letter and stores new aliases on the level. getTileResource reads the table by letter,
 * so applyLayout must run for a level before its tiles are looked up.
 */
package com.norrara.wordchoco.game.mainscene.level;

import android.support.constraint.a.a.e;
import android.util.SparseIntArray;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterLayout
{

	/**
	 * Keys are alphabet positions and values drawable ids. Every refill clears it first, so it
	 * describes only the level passed to the latest applyLayout call. Reads use valueAt, which
	 * goes by sorted position, and that equals the key only because keys are filled as 0, 1, 2 and
	 * so on with no gaps.
	 */
	private SparseIntArray tileResources;

	/**
	 * Holds one letter together with the x and y where its tile is placed; both coordinates are 0
	 * until set.
	 */
	public static final class LetterTile
	{
		public LetterTile(BasicPlayRule.Letter letter)
		{
			// Builds a new Letter from the given one's letter and index instead of storing the
			// passed object, so the tile does not share that Letter instance.
			this.letter = new BasicPlayRule.Letter(letter.getLetter(), letter.getLetterIndex());
		}

		private final BasicPlayRule.Letter letter;
		private float x;
		private float y;

		public final float getX()
		{
			return x;
		}

		public final void setX(float x)
		{
			this.x = x;
		}

		public final float getY()
		{
			return y;
		}

		public final void setY(float y)
		{
			this.y = y;
		}

		public final BasicPlayRule.Letter getLetter()
		{
			return letter;
		}
	}

	private static LetterLayout instance;
	/**
	 * Lazily creates the single instance with double-checked locking. Every caller shares the same
	 * tileResources, so applying a layout for one level replaces the table of the previous one.
	 */
	public static LetterLayout getInstance()
	{
		if (instance == null)
		{
			synchronized (LetterLayout.class)
			{
				if (instance == null)
				{
					instance = new LetterLayout();
				}
			}
		}
		return instance;
	}
	
	private LetterLayout()
	{
		synchronized (LetterLayout.class)
		{
			tileResources = new SparseIntArray();
		}
	}

	
	/**
	 * Decides between restoring a stored layout and generating a new one; every path leaves
	 * tileResources filled for this level. Example: a regular level holding aliases that is not
	 * cleared is restored exactly as stored. The same level once cleared gets fresh random styles,
	 * and its aliases are overwritten.
	 */
	public final void applyLayout(Level2 level)
	{
		// Special levels are restored whenever they hold aliases, cleared or not; the cleared
		// check further down applies only to regular levels.
		if (level.isSpecialLevel())
		{
			//特别关卡,是否已有别名
			if (level.getAliasArray() != null && !level.getAliasArray().isEmpty())
			{
				List<String> alias = level.getAliasArray();

				// Clearing before the refill drops the previous level's entries, including any
				// positions past this alias list's length.
				tileResources.clear();
				for (int i = 0; i < alias.size(); i++)
				{
					// Stores whatever e.letterStyleImage returns for each alias at that alias's
					// position. One entry per letter in A–Z order is assumed, since lookups go by
					// alphabet position.
					int resId = e.letterStyleImage(alias.get(i));
					tileResources.put(i, resId);
				}
			}else
			{
				//新增的特别关卡,是否有之前寻找过别名
				Level2 record = GamePlayPresenter.getInstance().findRecord(level.getChapter(), level.getChallenge(), level.getLevel());

				//找到之前特别关卡,是否有别名
				if (record != null)
				{
					// The record may exist without aliases, so both null and an empty list fall
					// through to generateLayout.
					List<String> alias = record.getAliasArray();

					//从之前特别关卡之找到别名
					if (alias != null && !alias.isEmpty())
					{
						tileResources.clear();
						for (int i = 0; i < alias.size(); i++)
						{
							int resId = e.letterStyleImage(alias.get(i));
							tileResources.put(i, resId);
						}

						//在此存入别名
						level.setAliasArray(alias);
					}else
					{
						//找到之前特别关卡但是没有别名,重新产生别名
						generateLayout(level);
					}
				}else
				{
					//没有之前的记录,重新产生别名
					generateLayout(level);
				}
			}
		}else
		{
			//常规关卡,重新开始关卡
            if (level.isLevelCleared())
            {
                // A cleared regular level is redrawn with new random styles even when it already
                // has aliases, and generateLayout overwrites them on the level.
                generateLayout(level);
            }
			//常规关卡,是否已有别名
			else if (level.getAliasArray() != null && !level.getAliasArray().isEmpty())
			{
				// Restores the styles from a regular level's own aliases, so an unfinished level
				// keeps the same tile look when reopened.
				List<String> alias = level.getAliasArray();

				tileResources.clear();
				for (int i = 0; i < alias.size(); i++)
				{
					int resId = e.letterStyleImage(alias.get(i));
					tileResources.put(i, resId);
				}
			}else
			{
				//无别名,重新产生
				generateLayout(level);
			}
		}
	}

	/**
	 * Fills all 26 positions with a randomly chosen style per letter, then turns the result back
	 * into aliases and stores them on the level, so a later applyLayout restores the same look. A,
	 * C, D, F, H, I, M, N, O, P, S, T and U each draw from three styles; the other thirteen
	 * letters draw from two.
	 */
	private void generateLayout(Level2 level)
	{
		// A letter's position in this string is both the key written to tileResources and the
		// index getTileResource searches with, so the two literals must keep the same order.
		String seq = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		tileResources.clear();


		for (int i = 0; i < seq.length(); i++)
		{
			String ch = seq.substring(i, i + 1);

			new RandomUtils();

			// Stays 0 if randomIndexFromOne returns a number the inner switch does not list, and
			// that 0 is then stored for the letter.
			int resId = 0;
			switch (ch)
			{
				case "a":
				case "A":
				{
					// Example: a result of 2 picks letter_a_style2, which the alias pass below
					// turns into "A_2".
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_a_style1;
							break;
						case 2:
							resId = R.drawable.letter_a_style2;
							break;
						case 3:
							resId = R.drawable.letter_a_style3;
							break;
					}
				}
				break;
				case "b":
				case "B":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_b_style1;
							break;
						case 2:
							resId = R.drawable.letter_b_style2;
							break;
					}
				}
				break;
				case "c":
				case "C":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_c_style1;
							break;
						case 2:
							resId = R.drawable.letter_c_style2;
							break;
						case 3:
							resId = R.drawable.letter_c_style3;
							break;
					}
				}
				break;
				case "d":
				case "D":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_d_style1;
							break;
						case 2:
							resId = R.drawable.letter_d_style2;
							break;
						case 3:
							resId = R.drawable.letter_d_style3;
							break;
					}
				}
				break;
				case "e":
				case "E":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_e_style1;
							break;
						case 2:
							resId = R.drawable.letter_e_style2;
							break;
					}
				}
				break;
				case "f":
				case "F":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_f_style1;
							break;
						case 2:
							resId = R.drawable.letter_f_style2;
							break;
						case 3:
							resId = R.drawable.letter_f_style3;
							break;
					}
				}
				break;
				case "g":
				case "G":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_g_style1;
							break;
						case 2:
							resId = R.drawable.letter_g_style2;
							break;
					}
				}
				break;
				case "h":
				case "H":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_h_style1;
							break;
						case 2:
							resId = R.drawable.letter_h_style2;
							break;
						case 3:
							resId = R.drawable.letter_h_style3;
							break;
					}
				}
				break;
				case "i":
				case "I":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_i_style1;
							break;
						case 2:
							resId = R.drawable.letter_i_style2;
							break;
						case 3:
							resId = R.drawable.letter_i_style3;
							break;
					}
				}
				break;
				case "j":
				case "J":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_j_style1;
							break;
						case 2:
							resId = R.drawable.letter_j_style2;
							break;
					}
				}
				break;
				case "k":
				case "K":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_k_style1;
							break;
						case 2:
							resId = R.drawable.letter_k_style2;
							break;
					}
				}
				break;
				case "l":
				case "L":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_l_style1;
							break;
						case 2:
							resId = R.drawable.letter_l_style2;
							break;
					}
				}
				break;
				case "m":
				case "M":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_m_style1;
							break;
						case 2:
							resId = R.drawable.letter_m_style2;
							break;
						case 3:
							resId = R.drawable.letter_m_style3;
							break;
					}
				}
				break;
				case "n":
				case "N":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_n_style1;
							break;
						case 2:
							resId = R.drawable.letter_n_style2;
							break;
						case 3:
							resId = R.drawable.letter_n_style3;
							break;
					}
				}
				break;
				case "o":
				case "O":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_o_style1;
							break;
						case 2:
							resId = R.drawable.letter_o_style2;
							break;
						case 3:
							resId = R.drawable.letter_o_style3;
							break;
					}
				}
				break;
				case "p":
				case "P":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_p_style1;
							break;
						case 2:
							resId = R.drawable.letter_p_style2;
							break;
						case 3:
							resId = R.drawable.letter_p_style3;
							break;
					}
				}
				break;
				case "q":
				case "Q":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_q_style1;
							break;
						case 2:
							resId = R.drawable.letter_q_style2;
							break;
					}
				}
				break;
				case "r":
				case "R":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_r_style1;
							break;
						case 2:
							resId = R.drawable.letter_r_style2;
							break;
					}
				}
				break;
				case "s":
				case "S":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_s_style1;
							break;
						case 2:
							resId = R.drawable.letter_s_style2;
							break;
						case 3:
							resId = R.drawable.letter_s_style3;
							break;
					}
				}
				break;
				case "t":
				case "T":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_t_style1;
							break;
						case 2:
							resId = R.drawable.letter_t_style2;
							break;
						case 3:
							resId = R.drawable.letter_t_style3;
							break;
					}
				}
				break;
				case "u":
				case "U":
				{
					switch (RandomUtils.randomIndexFromOne(3))
					{
						case 1:
							resId = R.drawable.letter_u_style1;
							break;
						case 2:
							resId = R.drawable.letter_u_style2;
							break;
						case 3:
							resId = R.drawable.letter_u_style3;
							break;
					}
				}
				break;
				case "v":
				case "V":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_v_style1;
							break;
						case 2:
							resId = R.drawable.letter_v_style2;
							break;
					}
				}
				break;
				case "w":
				case "W":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_w_style1;
							break;
						case 2:
							resId = R.drawable.letter_w_style2;
							break;
					}
				}
				break;
				case "x":
				case "X":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_x_style1;
							break;
						case 2:
							resId = R.drawable.letter_x_style2;
							break;
					}
				}
				break;
				case "y":
				case "Y":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_y_style1;
							break;
						case 2:
							resId = R.drawable.letter_y_style2;
							break;
					}
				}
				break;
				case "z":
				case "Z":
				{
					switch (RandomUtils.randomIndexFromOne(2))
					{
						case 1:
							resId = R.drawable.letter_z_style1;
							break;
						case 2:
							resId = R.drawable.letter_z_style2;
							break;
					}
				}
				break;
			}
			// Key i equals the letter's position in seq, giving keys 0 to 25 in order.
			tileResources.put(i, resId);
		}

		//generate alias
		List<String> alias = new ArrayList<>();
		// Walks tileResources by sorted key, so the alias list comes out in A to Z order with one
		// entry per position.
		for (int i = 0; i < tileResources.size(); i++)
		{
			int r = tileResources.valueAt(i);
			String s = null;
			// Maps each drawable id back to a letter and style name; an id that matches no case,
			// such as 0, leaves s null, and that null is added to the list.
			switch (r)
			{
				case R.drawable.letter_a_style1:s = "A_1"; break;
				case R.drawable.letter_a_style2:s = "A_2"; break;
				case R.drawable.letter_a_style3:s = "A_3"; break;
				case R.drawable.letter_b_style1:s = "B_1"; break;
				case R.drawable.letter_b_style2:s = "B_2"; break;
				case R.drawable.letter_c_style1:s = "C_1"; break;
				case R.drawable.letter_c_style2:s = "C_2"; break;
				case R.drawable.letter_c_style3:s = "C_3"; break;
				case R.drawable.letter_d_style1:s = "D_1"; break;
				case R.drawable.letter_d_style2:s = "D_2"; break;
				case R.drawable.letter_d_style3:s = "D_3"; break;
				case R.drawable.letter_e_style1:s = "E_1"; break;
				case R.drawable.letter_e_style2:s = "E_2"; break;
				case R.drawable.letter_f_style1:s = "F_1"; break;
				case R.drawable.letter_f_style2:s = "F_2"; break;
				case R.drawable.letter_f_style3:s = "F_3"; break;
				case R.drawable.letter_g_style1:s = "G_1"; break;
				case R.drawable.letter_g_style2:s = "G_2"; break;
				case R.drawable.letter_h_style1:s = "H_1"; break;
				case R.drawable.letter_h_style2:s = "H_2"; break;
				case R.drawable.letter_h_style3:s = "H_3"; break;
				case R.drawable.letter_i_style1:s = "I_1"; break;
				case R.drawable.letter_i_style2:s = "I_2"; break;
				case R.drawable.letter_i_style3:s = "I_3"; break;
				case R.drawable.letter_j_style1:s = "J_1"; break;
				case R.drawable.letter_j_style2:s = "J_2"; break;
				case R.drawable.letter_k_style1:s = "K_1"; break;
				case R.drawable.letter_k_style2:s = "K_2"; break;
				case R.drawable.letter_l_style1:s = "L_1"; break;
				case R.drawable.letter_l_style2:s = "L_2"; break;
				case R.drawable.letter_m_style1:s = "M_1"; break;
				case R.drawable.letter_m_style2:s = "M_2"; break;
				case R.drawable.letter_m_style3:s = "M_3"; break;
				case R.drawable.letter_n_style1:s = "N_1"; break;
				case R.drawable.letter_n_style2:s = "N_2"; break;
				case R.drawable.letter_n_style3:s = "N_3"; break;
				case R.drawable.letter_o_style1:s = "O_1"; break;
				case R.drawable.letter_o_style2:s = "O_2"; break;
				case R.drawable.letter_o_style3:s = "O_3"; break;
				case R.drawable.letter_p_style1:s = "P_1"; break;
				case R.drawable.letter_p_style2:s = "P_2"; break;
				case R.drawable.letter_p_style3:s = "P_3"; break;
				case R.drawable.letter_q_style1:s = "Q_1"; break;
				case R.drawable.letter_q_style2:s = "Q_2"; break;
				case R.drawable.letter_r_style1:s = "R_1"; break;
				case R.drawable.letter_r_style2:s = "R_2"; break;
				case R.drawable.letter_s_style1:s = "S_1"; break;
				case R.drawable.letter_s_style2:s = "S_2"; break;
				case R.drawable.letter_s_style3:s = "S_3"; break;
				case R.drawable.letter_t_style1:s = "T_1"; break;
				case R.drawable.letter_t_style2:s = "T_2"; break;
				case R.drawable.letter_t_style3:s = "T_3"; break;
				case R.drawable.letter_u_style1:s = "U_1"; break;
				case R.drawable.letter_u_style2:s = "U_2"; break;
				case R.drawable.letter_u_style3:s = "U_3"; break;
				case R.drawable.letter_v_style1:s = "V_1"; break;
				case R.drawable.letter_v_style2:s = "V_2"; break;
				case R.drawable.letter_w_style1:s = "W_1"; break;
				case R.drawable.letter_w_style2:s = "W_2"; break;
				case R.drawable.letter_x_style1:s = "X_1"; break;
				case R.drawable.letter_x_style2:s = "X_2"; break;
				case R.drawable.letter_y_style1:s = "Y_1"; break;
				case R.drawable.letter_y_style2:s = "Y_2"; break;
				case R.drawable.letter_z_style1:s = "Z_1"; break;
				case R.drawable.letter_z_style2:s = "Z_2"; break;
			}
			alias.add(s);
		}
		// Replaces any aliases the level already had, so restore paths in applyLayout will rebuild
		// this exact layout.
		level.setAliasArray(alias);
	}

	/**
	 * Returns the drawable for a single letter in either case, or 0 when no entry can be found.
	 */
	public final int getTileResource(String letter)
	{
		int resource = 0;
		// Null and strings longer than one character skip the lookup and yield 0.
		if (letter != null && letter.length() <= 1)
		{
			try
			{
				// Example: "c" becomes "C" at position 2, giving the value stored for C. A
				// character outside A to Z makes indexOf return -1, valueAt then throws, and the
				// catch leaves resource at 0.
				resource = tileResources.valueAt(("ABCDEFGHIJKLMNOPQRSTUVWXYZ").indexOf(letter != null ? letter.toUpperCase() : ""));
			}catch (Exception ignored)
			{

			}
		}
		// Callers receive 0 for every failed lookup, so 0 must be treated as no tile image.
		return resource;
	}
}
