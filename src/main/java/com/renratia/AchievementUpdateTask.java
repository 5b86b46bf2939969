/*
 * Reads the signed-in player's achievement progress, stored as a JSON string under "achievements".
 * It advances five achievements from counters that ParseX supplies and saves the string back in
 * the background. Each achievement that ParseX.isAchievementUnlocked does not report as unlocked
 * is parsed from its own nested JSON string and given its current steps. When it reaches its
 * threshold it is marked unlocked, its steps are pinned at the threshold, and its coin reward goes
 * to ParseX.updateCoins. Nothing runs without ParseX.playerObject.
 */
package com.renratia;

import org.json.JSONException;
import org.json.JSONObject;

class AchievementUpdateTask implements Runnable{

	@Override
	public void run() {

		String achievementsString;

		// Without a loaded player there is nothing to read or save.
		if(ParseX.playerObject==null){
			return;
		}
		JSONObject achievement;
		achievementsString = ParseX.playerObject.getString("achievements");
		
		try {

			if(achievementsString!=null){

				JSONObject playerAchievements = new JSONObject(achievementsString);
				// coins holds only the latest reward; each unlock passes its own amount to
				// updateCoins, so two unlocks in one run make two separate calls.
				int coins = 0;
				int seqWinsVsComputer = ParseX.getseqWinsVsComputer();
				int seqWinsVsPlayer = ParseX.getseqWinsVsPlayer();
				int playVscomputer = ParseX.getplayVscomputer();
				int playVshuman = ParseX.getplayVshuman();

				// Achievement 1 : Win 10 sequentual games vs computer
				if(!ParseX.isAchievementUnlocked("Win 10 Sequential matches against computer")){

					// Each entry is itself a JSON string, so it is parsed, changed and put back
					// under the same key; a missing key makes getString throw JSONException, which
					// skips every later achievement and the save.
					achievement = new JSONObject(playerAchievements.getString("Win 10 Sequential matches against computer"));
					if(seqWinsVsComputer >= 10)
					{
						achievement.put("unlocked", true);
						achievement.put("steps", 10);
						coins = 500;
						ParseX.updateCoins(coins);
					}
					else
					{
						// Below the threshold, steps mirrors the raw counter, for example 7
						// sequential wins stores steps 7.
						achievement.put("steps", seqWinsVsComputer);
					}
					playerAchievements.put("Win 10 Sequential matches against computer",achievement);
				}

				// Achievement 2 : Win 10 sequentual games vs online opponent
				if(!ParseX.isAchievementUnlocked("Win 10 sequential matches against online opponent")){

					achievement = new JSONObject(playerAchievements.getString("Win 10 sequential matches against online opponent"));
					if(seqWinsVsPlayer >= 10)
					{
						achievement.put("unlocked", true);
						achievement.put("steps", 10);
						coins = 1000;
						ParseX.updateCoins(coins);
					}
					else
					{
						achievement.put("steps", seqWinsVsPlayer);
					}
					playerAchievements.put("Win 10 sequential matches against online opponent",achievement);
				}

				// Achievement 3 : Collect 50 xp Points
				if(!ParseX.isAchievementUnlocked("Collect 50 experience points")){

					// User XP
					achievement = new JSONObject(playerAchievements.getString("Collect 50 experience points"));
					int propXP = ParseX.playerObject.getInt("xp");
					if(propXP >= 50)
					{
						achievement.put("unlocked", true);
						achievement.put("steps", 50);
						coins = 5000;
						ParseX.updateCoins(coins);
					}
					else
					{
						// The stored steps is the player's current xp, so 30 xp records 30.
						achievement.put("steps", ParseX.playerObject.getInt("xp"));
					}
					playerAchievements.put("Collect 50 experience points",achievement);
				}

				// Achievement 4 : Play 50 online matches
				if(!ParseX.isAchievementUnlocked("Play 50 online matches")){

					achievement = new JSONObject(playerAchievements.getString("Play 50 online matches"));
					// This one unlocks once playVshuman reaches 20, storing steps as 20 with a
					// reward of 3000.
					if(playVshuman >= 20)
					{
						achievement.put("unlocked", true);
						achievement.put("steps", 20);
						coins = 3000;
						ParseX.updateCoins(coins);
					}
					else
					{
						achievement.put("steps", playVshuman);
					}
					playerAchievements.put("Play 50 online matches",achievement);
				}
				// Achievement 5 : Play 50 offline matches
				if(!ParseX.isAchievementUnlocked("Play 50 offline matches")){

					achievement = new JSONObject(playerAchievements.getString("Play 50 offline matches"));
					// This one unlocks once playVscomputer reaches 20, storing steps as 20 with a
					// reward of 2000.
					if(playVscomputer >= 20)
					{
						achievement.put("unlocked", true);
						achievement.put("steps", 20);
						coins = 2000;
						ParseX.updateCoins(coins);
					}
					else
					{
						achievement.put("steps", playVscomputer);
					}
					playerAchievements.put("Play 50 offline matches",achievement);
				}
				// The whole map is stored back as one string, the same form it was read in.
				String ach = playerAchievements.toString();
				ParseX.playerObject.put("achievements",ach);
				ParseX.playerObject.saveInBackground(new SaveErrorCallback(this));


			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
