/*
 * Connects the game's native code to the Parse backend for player profiles, the leaderboard,
 * rooms, invitations, shared match state, push messages and achievements. Native code calls the
 * static methods here. Most of them post a Runnable to the Android UI thread, run a Parse query or
 * save in the background, copy the results into static lists, and hand them back through the
 * native setters and notif callbacks declared near the end. Shared state is the activity and the
 * list fields, which initParseX creates; playerObject, read as the current player's record; and
 * allRoomsOfPlayers, which room methods index into and then check against a roomID. Records sent
 * to native code are fields joined with "^", and match state is a JSON object stored in the room's
 * matchData field.
 */
package com.renratia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseX 
{	
	public static boolean isArabic = false;
	
	public static boolean checkExpBool = false;
	
	public static boolean boolBG = false;
	
	public static boolean confrimInvite = false;
	/**
	 * turn holds the value read from GTMultiplayerBridge.getMyTurn() on the GL thread by
	 * createRoom, which later writes it to a new room's turnsCount; turnG is read the same way by
	 * updateMatch.
	 */
	public static int turn = 0, turnG = 0;
	public static Cocos2dxActivity activity;
	public static List<ParseObject> allPlayersArray;	
	public static List<ParseObject> allKeywordPlayers;	
	public static List<String> allPlayerNamesAndIds;	
	public static List<String> roomNameAndIds;
	public static List<String> leaderboardPlayersData;
	/**
	 * Room methods receive an index into this list plus the expected roomID, and act only when the
	 * object at that index has that objectId; a mismatch makes them do nothing.
	 */
	public static List<ParseObject> allRoomsOfPlayers;
	public static List<ParseObject> allInvitationsOfPlayer;
	public static List<String> purchasedVoiceMsges;
	public static List<String> allInvitersData;
	public static List<String> boardData_x;
	public static List<String> allPlayerCards;
	public static List<Integer> removerdFullHandCards_x;
	public static List<String> roomParticipantsArray;
	public static List<String> playerHandCardsArray;
	
	/**
	 * Last nextTurn value read by getMatch before it is passed to setCurrentTurnInRoom.
	 */
	public static int currentTurnInRoom;
		
	public static ParseObject playerObject;
	
	public static String vURL;
	
	/**
	 * Keys inside the JSON object stored in a room's matchData field; getMatch and getUpdatedMatch
	 * read M_BOARD_DATA, M_ALLP_DATA and M_REMOVED_CARDS from it.
	 */
	public static final String M_WHOOSE_TURN = "M_WHOOSE_TURN";
	public static final String M_SKIP_TURNS = "M_SKIP_TURNS";
	public static final String M_TOTAL_P_IN_ROOM = "M_TOTAL_P_IN_ROOM";
	public static final String M_NEXT_CARD_FOR_ROOM = "M_NEXT_CARD_FOR_ROOM";
	public static final String M_BOARD_DATA = "M_BOARD_DATA";
	public static final String M_ALLP_DATA = "M_ALLP_DATA";
	public static final String M_REMOVED_CARDS = "M_REMOVED_CARDS";
	
	/**
	 * Class and field names of the Parse "player" records; xp is kept as a number while score and
	 * coins are written as strings by updateXp and updateCoins.
	 */
	public static final String P_CLASS = "player";
	public static final String P_NAME = "name";
	public static final String P_ID = "playerID";
	public static final String P_OBJ_ID = "objectId";
	public static final String P_SOUNDS = "sounds";
	public static final String P_IMG_DATA = "imageData";
	public static final String P_TYPE = "type";
	public static final String P_SCORE = "score";
	public static final String P_XP = "xp";
	public static final String P_ACHIEVEMENTS = "achievements";
	public static final String P_UDID = "udid";
	public static final String P_IMG_URL = "imageURL";
	public static final String P_PACKAGE = "package";
	public static final String P_COINS = "coins";
	public static final String P_REF_CODE = "referercode";
	public static final String P_PKG_EXP = "package_expiry";
	public static final String P_LANGUAGE = "language";
	public static final String BEST_SCORE = P_SCORE;
	public static final String P_WIN = "Win";
	public static final String P_LOSE = "Lose";
		
	/**
	 * Class and field names of the Parse "room" records; isMatchStarted is written as 0 when a
	 * room is created or its match is reset.
	 */
	public static final String R_CLASS = "room";
	public static final String R_TITLE = "title";
	public static final String R_TYPE = "type";
	public static final String R_OWNER = "owner";
	public static final String R_MATCH_ID = "matchID";
	public static final String R_MATCH_DATA = "matchData";
	public static final String R_TURNS = "turnsCount";
	public static final String R_NEXT_TURN = "nextTurn";
	public static final String R_GPLAY_ID = "gplayID";
	public static final String R_ISMATCH = "isMatchStarted";
	
	public static final String TOTAL_COINS = "coins";
	public static final String EXPERIANCE = "xp";
	
	/**
	 * These texts are keys inside the JSON stored in the player's achievements field; each maps to
	 * a JSON-encoded object with "steps" and "unlocked" entries, as read by retriveAchievements
	 * and isAchievementUnlocked.
	 */
	public static final String xp50 = "Collect 50 experience points";
	public static final String online50play = "Play 50 online matches";
	public static final String offline50play = "Play 50 offline matches";
	public static final String computer10win = "Win 10 Sequential matches against computer";
	public static final String online10win = "Win 10 sequential matches against online opponent";
	
	
	/**
	 * Must run before any other method, because it stores the activity every method posts work to
	 * and allocates every list field; before it runs, those references are null.
	 */
	public static void initParseX( Cocos2dxActivity act )
	{
		activity = act;
				
		leaderboardPlayersData = new ArrayList<String>();
		allRoomsOfPlayers = new ArrayList<ParseObject>();
		allInvitationsOfPlayer = new ArrayList<ParseObject>();
		allPlayersArray = new ArrayList<ParseObject>();
		roomNameAndIds = new ArrayList<String>();
		allPlayerNamesAndIds = new ArrayList<String>();
		purchasedVoiceMsges = new ArrayList<String>();
		allInvitersData = new ArrayList<String>();
		boardData_x = new ArrayList<String>();
		allPlayerCards = new ArrayList<String>();
		removerdFullHandCards_x = new ArrayList<Integer>();
		roomParticipantsArray = new ArrayList<String>();
		playerHandCardsArray = new ArrayList<String>();
		allKeywordPlayers = new ArrayList<ParseObject>();
	}
	
	/**
	 * Fetches up to max players ordered by xp, highest first, and sends each one to native code as
	 * "name^objectId^xp^isCurrentPlayer^imageURL", e.g. "Ann^abc^40^false^u".
	 */
	public static void getLeaderboardData( final int max )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				ParseQuery<ParseObject> mQuery = ParseQuery.getQuery(P_CLASS);
				mQuery.addDescendingOrder(P_XP);
				mQuery.setLimit(max);
				mQuery.findInBackground(new FindCallback<ParseObject>(){

					@Override
					public void done(List<ParseObject> resp, ParseException pe)
					{
						if(pe == null)
						{
							// The list is cleared only on success, so a failed query leaves the
							// previous leaderboard in place.
							leaderboardPlayersData.clear();
							
							for (ParseObject player : resp)
							{
								String name = player.getString(P_NAME);
								int score = player.getInt(P_XP);
								String imgUrl = player.getString(P_IMG_URL);
								String id = player.getObjectId();
								boolean isCurrentPlayer = playerObject != null && id.equalsIgnoreCase(playerObject.getObjectId());

								String leaderboardStr = name + "^" + id + "^" + score + "^" + isCurrentPlayer + "^" + imgUrl;
								
								leaderboardPlayersData.add(leaderboardStr);
							}
							
							boolean alreadyAvailableId = false;
							
							// Scans the built entries for the current player's objectId in the
							// second field, so the player is not appended twice when already among
							// the top results.
							for (String string : leaderboardPlayersData)
							{
								String[] splittedString = string.split("\\^");
								
								if(splittedString.length >= 2 && playerObject != null)
								{
									if(splittedString[1].equalsIgnoreCase(playerObject.getObjectId()))
									{
										alreadyAvailableId = true;
										break;
									}
								}
							}
														
							// the current player is always listed, even outside the top entries
							if(!alreadyAvailableId && playerObject != null)
							{
								String name = playerObject.getString(P_NAME);
								String id = playerObject.getObjectId();
								int score = playerObject.getInt(P_XP);
								boolean isCurrentPlayer = true;
								String imgUrl = playerObject.getString(P_IMG_URL);
								
								String leaderboardStr = name + "^" + id + "^" + score + "^" + isCurrentPlayer + "^" + imgUrl;
								
								leaderboardPlayersData.add(leaderboardStr);
							}

							setLeaderboardPlayersData( leaderboardPlayersData.toArray( new String[ leaderboardPlayersData.size() ] ) );
						}
						// Runs on both success and failure, so native code is always told the
						// request finished, even if the data is unchanged.
						notifLeaderBoardData();
					}
				});
			}
		});
	}
	
	/**
	 * Creates a room owned by the current player unless the player already owns one with the same
	 * title. On success, it reloads the player's rooms and notifies native code.
	 */
	public static void createRoom(final String roomName, final boolean isforXpRoom)
	{
		// turn is set on the GL thread and read inside the save on the UI thread, where it becomes
		// the room's turnsCount.
		activity.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				turn = GTMultiplayerBridge.getMyTurn();
			}
		});
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				ParseQuery<ParseObject> query = ParseQuery.getQuery(R_CLASS);
				query.whereEqualTo(R_OWNER, playerObject);
				query.whereEqualTo(R_TITLE, roomName);
				query.setLimit(1);

				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> roomDetail, ParseException e) 
					{
						// An existing room with this owner and title blocks creation. A query
						// error falls through to the create branch, as an empty result does.
						if (e == null && roomDetail.size() > 0) 
						{
							notifMatchNotCreated();
						}
						else
						{
							ParseObject newRoom = new ParseObject( R_CLASS );
							newRoom.put( R_TITLE, roomName );
							// The room type is stored as "xp" or "pr".
							// updateInvitaionsOfPlayerAndIsPrivateRoom later treats "pr" as a
							// private room.
							newRoom.put( R_TYPE, isforXpRoom ? "xp" : "pr" );
							newRoom.put( R_GPLAY_ID, playerObject.getString(P_ID));	
							newRoom.put( R_OWNER, playerObject );	

							newRoom.put( R_ISMATCH, 0 ); //0 is for false
							newRoom.put( R_TURNS, turn );

							newRoom.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException saveError) {
									if (saveError == null) {
										getRoomsOfPlayer(isforXpRoom);
										notifCreateMatch();
									} else {
										// A failed save is reported through isMatchExist, the same
										// callback used when a keyword search fails.
										isMatchExist();
									}
								}
							});
						}
					}
				});
			}
		});
	}
	
	/**
	 * Hands the card string, room id and room index to InviteTask on the UI thread.
	 */
	public static void addInviInRoom(final String allCards, final String roomID , final int index )
	{
		activity.runOnUiThread(new InviteTask(index, allCards, roomID));
	}
	
	public static void getAchievements()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				getAchieveDataNotif();				
			}});
	}
	

	/**
	 * Searches up to 20 players whose name contains searchText, excluding records with the current
	 * player's udid. Results go to native code as "playerID^name^score^udid^imageURL^objectId".
	 */
	public static void getKeywordPlayersFromParse( final String searchText, final String isXp, final int xp )
	{      
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				// Both lists are emptied before the query, so results from an earlier search never
				// mix with this one.
				allKeywordPlayers.clear();
				allPlayerNamesAndIds.clear();
				ParseQuery<ParseObject> playerNameQuery = ParseQuery.getQuery(P_CLASS);
				playerNameQuery.whereContains(P_NAME, searchText);

				String myUDID = "";
				
				if(playerObject != null)
					myUDID = playerObject.getString(P_UDID);
								
				playerNameQuery.whereNotEqualTo(P_UDID, myUDID);
				playerNameQuery.setLimit(20);

				playerNameQuery.findInBackground(new FindCallback<ParseObject>()
				{
					@Override
					public void done(List<ParseObject> playerNameQueryObjects, ParseException e)
					{
						if(e == null )
						{
							allKeywordPlayers.addAll(playerNameQueryObjects);

							for (int i = 0; i < allKeywordPlayers.size(); i++) 
							{
								ParseObject player = allKeywordPlayers.get(i);
								// A missing name becomes an empty string so the "^" record still
								// has six fields. The other fields are appended as returned.
								String playerName = player.getString(P_NAME) == null ? "" : player.getString(P_NAME);

								String str = player.getString(P_ID) + 
										"^" + playerName + 
										"^" + player.getString(P_SCORE) + 
										"^" + player.getString(P_UDID) + 
										"^" + player.getString(P_IMG_URL) + 
										"^" + player.getObjectId();

								allPlayerNamesAndIds.add(str);									
							}
							setAllPlayersNameAndIds(allPlayerNamesAndIds
									.toArray(new String[allPlayerNamesAndIds
											.size()]));
						}
						else
						{
							isMatchExist();
						}
						// The list is emptied after the hand-off. getAllPlayersFromParse relies on
						// this, because it appends without clearing first.
						allPlayerNamesAndIds.clear();
						notifGetKeywordPlayersFromParse();
					}
				});
			}
		});
		
	}
			
	/**
	 * Loads up to 100 players other than the current udid, sorted by name, and sends native code
	 * the same six-field "^" record as the keyword search. Players with a blank or missing name
	 * are skipped.
	 */
	public static void getAllPlayersFromParse(final String isXp, final int xp)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				final ParseQuery<ParseObject> allPlayersQuery = ParseQuery.getQuery(P_CLASS);
				allPlayersQuery.setLimit(100);
				
				String udid = "";
								
				if(playerObject != null)
					udid = playerObject.getString(P_UDID);
				allPlayersQuery.whereNotEqualTo(P_UDID, udid);
				allPlayersQuery.addAscendingOrder(P_NAME);
				allPlayersQuery.findInBackground(new FindCallback<ParseObject>() 
				{
					@Override
					public void done(List<ParseObject> resp, ParseException e) 
					{
						if(e == null)
						{
							allPlayersArray.clear();
							allPlayersArray.addAll(resp);
							for (int j = 0; j < allPlayersArray.size(); j++)
							{
								ParseObject player = allPlayersArray.get(j);
								String name = player.getString(P_NAME);
								// A whitespace-only name such as "  " counts as blank, so that
								// player gets no entry even though it stays in allPlayersArray.
								if(name == null || name.trim().length() == 0)
									continue;

								String str = player.getString(P_ID) + "^" + name + "^" + player.getString(P_SCORE) + "^" + player.getString(P_UDID) + "^" + player.getString(P_IMG_URL) + "^" + player.getObjectId();

								allPlayerNamesAndIds.add( str );
							}
							setAllPlayersNameAndIds(allPlayerNamesAndIds.toArray(new String[allPlayerNamesAndIds.size()]));
						}

						allPlayerNamesAndIds.clear();
						// Clearing the keyword results here means a later read of
						// allKeywordPlayers never returns a stale search after a full listing.
						allKeywordPlayers.clear();

						notifGetAllPlayersFromParse();
					}
				});
			}
		}); 
	}
	
	/**
	 * Turns a "^"-separated list of sound names into a JSON array string and saves it in the
	 * player's sounds field. For example, "a^b" becomes ["a","b"].
	 */
	public static void saveSoundsOfPlayer(final String allPurchasedSounds)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
	            // StringTokenizer skips empty tokens, so "a^^b" stores two entries and an empty
	            // input stores [].
	            StringTokenizer stSounds = new StringTokenizer(allPurchasedSounds,"^");
	          
	            List<String> arr = new ArrayList<String>();
	                        
	            while (stSounds.hasMoreTokens())
	            {
	            	String text = stSounds.nextToken();
	            	arr.add(text);
	            }

	            JSONArray array = new JSONArray();
	            
	            for (int i = 0; i < arr.size(); i++) {
	            	array.put(arr.get(i));		
	            }
	           
	            String jsonString = array.toString();
	            
	            // Without a player record, nothing is saved and the built array is discarded.
	            if(playerObject != null ) {
	            	playerObject.put(P_SOUNDS, jsonString);
	            	playerObject.saveInBackground();	            	
	            }
			}});

	}
	
	/**
	 * Reads the JSON array written by saveSoundsOfPlayer and passes its entries to native
	 * getPurchasedSounds. Nothing is sent when the field is missing or no player is loaded.
	 */
	public static void getSoundsOfPlayer()
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(playerObject == null)
					return;

				String purchasedSounds = playerObject.getString(P_SOUNDS);
				
				if(purchasedSounds != null)
				{
					purchasedVoiceMsges.clear();

					// sounds are stored as a JSON array by saveSoundsOfPlayer
					try {
						JSONArray soundsArray = new JSONArray(purchasedSounds);
						for (int i = 0; i < soundsArray.length(); i++) {
							purchasedVoiceMsges.add(soundsArray.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	       		
					String [] sounds = new String[purchasedVoiceMsges.size()];
	       		
					sounds = purchasedVoiceMsges.toArray(sounds);

					ParseX.getPurchasedSounds( sounds );
				}
				
			}});
	}
	
	/**
	 * Loads the player's rooms through RoomsOfPlayerLoader. For xp rooms, it also refreshes the
	 * player's pending invitations.
	 */
	public static void getRoomsOfPlayer(final boolean isforXpRoom)
	{          
		activity.runOnUiThread(new RoomsOfPlayerLoader(isforXpRoom));
		
		if(isforXpRoom)
			getInvitationsOfPlayer();
	}
	
	/**
	 * Builds one "name^inviteeObjectId^roomObjectId" entry for each filled invitee slot (invitee1
	 * to invitee5) across all cached rooms, then notifies native code.
	 */
	public static void getInviteesDetailOfRoom()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				roomParticipantsArray.clear();

				for (ParseObject room : allRoomsOfPlayers)
				{
					// Slots are numbered 1 to 5, so i runs from 1 while i < 6. Empty slots are
					// skipped.
					for (int i = 1; i < 6; i++)
					{
						ParseObject invitee = room.getParseObject("invitee" + i);
						if (invitee != null)
						{
							roomParticipantsArray.add(invitee.getString(P_NAME) + "^" + invitee.getObjectId() + "^" + room.getObjectId());
						}
					}
				}

				notifGetUpdatedDetails();
			}});
	}

	/**
	 * Hands the room id and its index in allRoomsOfPlayers to RoomDeleter on the UI thread.
	 */
	public static void deleteRoomOfPlayer(final String roomID, final int index)
	{
		activity.runOnUiThread(new RoomDeleter(index, roomID));
	}
	
	/**
	 * Renames the cached room at index and saves it, only if its objectId matches roomID.
	 */
	public static void updateRoomOfPlayer(final String roomID, final String updatedName, final int index)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				ParseObject room = allRoomsOfPlayers.get( index );
							
				if(room.getObjectId().equalsIgnoreCase(roomID))
				{
					room.put(R_TITLE, updatedName);
					room.saveInBackground();
				}
			}});
	}
	
	/**
	 * Deletes the cached room at index on the server, only if its objectId matches roomID.
	 */
	public static void deletMatch(final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				ParseObject room = allRoomsOfPlayers.get( index );
				if (room.getObjectId().equalsIgnoreCase(roomID)) {
					room.deleteInBackground();
				}
			}});
	}

	/**
	 * Resets the room at index for a new match: it clears matchID and matchData, removes all five
	 * invitee slots, marks the match as not started, and deletes every Invitation pointing at the
	 * room.
	 */
	public static void deleteMatchDataAfterMatchEnd(final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(allRoomsOfPlayers.size() > 0)
				{
					final ParseObject room = allRoomsOfPlayers.get(index);
							
					if(room.getObjectId().equalsIgnoreCase(roomID))
					{
						room.put( R_MATCH_ID, "");
						
						room.put( R_MATCH_DATA, "" );
						
						for ( int x=1; x <6;x++)
						{
							String parseKey = "invitee" + x;
							room.remove(parseKey);
						}
						
						room.put( R_ISMATCH, 0);
						
						ParseQuery<ParseObject> query = ParseQuery.getQuery( "Invitation" );
						query.whereEqualTo("room", room);
						query.include("invitee");
						query.include("inviter");
						query.include("room");
						
						// The invitations are fetched with a blocking find. The room is saved only
						// after that lookup succeeds; if it throws ParseException, the room's
						// local changes stay unsaved.
						ArrayList<ParseObject> resp = new ArrayList<ParseObject>();
						try 
						{
							resp.addAll( query.find() );
							
							for( int i=0;i<resp.size();i++ )
							{
								resp.get( i ).deleteInBackground();
							}
							
							room.saveInBackground();
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						
					}
				}
				
			}});
	}
	
	/**
	 * Loads up to 10 invitations whose invitee is the current player, including their room,
	 * invitee and inviter. Each one goes to native code as
	 * "inviterName^roomTitle^invitationObjectId".
	 */
	public static void getInvitationsOfPlayer()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{				
				String playerId = playerObject != null ? playerObject.getString(P_ID) : "";

				// No query runs when there is no player or its playerID is missing or empty, and
				// native code is then not notified.
				if(playerId != null && !playerId.equalsIgnoreCase(""))
				{
					ParseQuery<ParseObject> query = ParseQuery.getQuery("Invitation");
					query.include("room");
					query.include("invitee");
					query.include("inviter");
					query.whereEqualTo("invitee", playerObject);
					query.setLimit(10);
					query.findInBackground(new FindCallback<ParseObject>()
					{
						@Override
						public void done(List<ParseObject> resp, ParseException e) {
							if (e == null) 
							{
								allInvitationsOfPlayer.clear();
								allInvitersData.clear();

								for (int i = 0; i < resp.size(); i++) 
								{									
									ParseObject invitation = resp.get(i);
									ParseObject inviter = invitation.getParseObject("inviter");
									ParseObject gameRoom = invitation.getParseObject("room");

									allInvitationsOfPlayer.add(invitation);
									// A missing inviter or room gives an empty field rather than a
									// null, so each record keeps three "^"-separated parts.
									allInvitersData.add((inviter != null ? inviter.getString(P_NAME) : "") + "^"
											+ (gameRoom != null ? gameRoom.getString(R_TITLE) : "") + "^"
											+ invitation.getObjectId());
								}

								setAllInvitersData(allInvitersData.toArray(new String[allInvitersData.size()]));
								notifGetInvitationsOfPlayer();
							}
						}
					});
				}
			}});
	}
	
	/**
	 * Records status on the invitation at index and pushes a note to the inviter. For example,
	 * status "accepted" from Bob sends "Bob accepted your invitation". createMatch later queries
	 * invitations with status "accepted".
	 */
	public static boolean updateInvitaionsOfPlayerAndIsPrivateRoom(final String invitationID, final String roomID, final String status, final int index)
	{
		// The private-room flag is computed on the caller's thread before the UI work is posted,
		// so the return value reflects the room type ("pr" means true) regardless of when the push
		// and save run.
		confrimInvite = allInvitationsOfPlayer.get( index ).getParseObject("room").getString(R_TYPE).equalsIgnoreCase("pr");
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				final ParseObject invitation = allInvitationsOfPlayer.get( index );
				final ParseObject room = invitation.getParseObject("room");
				final ParseObject invitee = invitation.getParseObject("invitee");
				final ParseObject inviter = invitation.getParseObject("inviter");
				
				ParsePush push = new ParsePush();
	    		String alert = invitee.getString(P_NAME) + " " + status + " " + "your invitation";
	    		JSONObject pushObj = new JSONObject();
				try {
					pushObj.put("alert", alert);
					pushObj.put("badge", 0);
					pushObj.put("room", room.getObjectId());
					pushObj.put("InvitationMsgConfirm", "Yes");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		push.setData( pushObj );
	    		if (inviter != null) {
	    			// The push channel is "GO" followed by AppActivity.md5 of the inviter's
	    			// playerID, the same scheme sendSound uses for participants. With no inviter,
	    			// no push is sent, but the status is still saved.
	    			push.setChannel("GO"+AppActivity.md5( inviter.getString(P_ID) ));
	    			push.sendInBackground();
	    		}
	    		
				invitation.put( "status", status );

				invitation.saveInBackground();
				
				allInvitationsOfPlayer.set( index, invitation);

				}});		
		return confrimInvite;
	}

	/**
	 * Finds the invitations accepted for the cached room at index and passes them, with the
	 * initial board, cards and removed cards, to MatchStartFindCallback. The query is started from
	 * the caller's thread.
	 */
	public static void createMatch(final String roomID, final String boardData, final String allPlayerCards, final String removeFullHandCards, final int index)
	{
		ParseQuery<ParseObject> queryAccepted = ParseQuery.getQuery("Invitation");
        queryAccepted.include("room");
        queryAccepted.include("invitee");
        queryAccepted.include("inviter");
        queryAccepted.whereEqualTo("room", allRoomsOfPlayers.get(index));
        queryAccepted.whereEqualTo("status", "accepted");

		queryAccepted.findInBackground(new MatchStartFindCallback(index, roomID, boardData, allPlayerCards, removeFullHandCards));
	}
	
	/**
	 * Empties the three lists that getMatch and getUpdatedMatch fill from matchData.
	 */
	public static void clearArrays()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				allPlayerCards.clear();
				boardData_x.clear();
				removerdFullHandCards_x.clear();

			}});
		
	}
	
	public static void setBGTrue()
	{	
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				boolBG = false;
			}
			});
	}
	
	public static void setBGFalse()
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				boolBG = true;
			}});
	}
	
	/**
	 * Loads the full match state from the room at index and sends it to native code in this order:
	 * master role and turn, player count, board, all player cards, removed cards, then the room's
	 * nextTurn.
	 */
	public static void getMatch(final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				try
				{
					allPlayerCards.clear();
					boardData_x.clear();
					removerdFullHandCards_x.clear();
					final ParseObject room = allRoomsOfPlayers.get(index);
										
					if (room.getObjectId().equalsIgnoreCase(roomID))
					{
						String data = room.getString(R_MATCH_DATA);
						
						// A JSONException here or at any later key stops the remaining steps.
						// Setters already called keep the values they received.
						JSONObject matchdata = new JSONObject(data);
						
						ParseObject roomOwner = room.getParseObject(R_OWNER);
						
						Log.d("TAG","match json: "+ matchdata.toString());
						
						// The room owner becomes master and starts at turn 0. If the player is
						// found in an invitee slot below, the master role is turned off again.
						if(roomOwner.getObjectId().equalsIgnoreCase(playerObject.getObjectId()))
						{
						 GTMultiplayerBridge.setMaster();
						 GTMultiplayerBridge.setMyTurn( 0 );
						 GTMultiplayerBridge.setCurrentPlayerTurn( 0 );	
						}

						int actualTurn = 0;
						
						for (int i = 0; i < 5; i++) 
						{
							String inviteNumber = Integer.toString(i + 1);
							
							String keyInvitee = new StringBuilder(
									"invitee").append(inviteNumber)
									.toString();
							
							ParseObject invitee = room.getParseObject(keyInvitee);
														
							if(invitee != null )
							{
								actualTurn++;
								
								if(invitee.getObjectId().equalsIgnoreCase(playerObject.getObjectId()))
								{
									GTMultiplayerBridge.setMasterFalse();
								}
							}
						}
						
						settotalPlayersInRoom();
						
						JSONArray boardDataIos = matchdata.getJSONArray(M_BOARD_DATA);
						
						for (int i = 0; i < boardDataIos.length(); i++) 
						{
							boardData_x.add(boardDataIos.getString(i));
						}
												
						String[] boardDataArray = new String[boardData_x.size()];									
						boardData_x.toArray( boardDataArray );
						
						setboardData( boardDataArray );					
						
						JSONArray allPlayerCardsIos = matchdata.getJSONArray(M_ALLP_DATA);

						for (int i = 0; i < allPlayerCardsIos.length(); i++) 
						{
							allPlayerCards.add(allPlayerCardsIos.getString(i));
						}
						
						String[] allPlayerDataArray = new String[allPlayerCards.size()];								
						allPlayerCards.toArray(allPlayerDataArray);
												
						setallPlayerCards(allPlayerDataArray);
						
						JSONArray removerdFullHandCardsIos = matchdata.getJSONArray(M_REMOVED_CARDS);

						for (int i = 0; i < removerdFullHandCardsIos.length(); i++) 
						{
							// Removed cards are stored as strings in the JSON array and parsed to
							// ints. For example, ["3","17"] becomes {3, 17}.
							removerdFullHandCards_x.add(Integer.parseInt(removerdFullHandCardsIos.getString(i)));
						}
						
						int[]  removerdFullHandCardsArray = new int[removerdFullHandCards_x.size()];
						
						for (int i=0; i < removerdFullHandCards_x.size(); i++)
						{
							removerdFullHandCardsArray[i] = removerdFullHandCards_x.get(i);
						}
						
						setremoverdFullHandCards(removerdFullHandCardsArray);
						
						currentTurnInRoom = room.getInt(R_NEXT_TURN);
						
						setCurrentTurnInRoom( currentTurnInRoom );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}});
		
	}
		
	/**
	 * The player's turn is read on the GL thread first, and only then is BoardDataUpdateTask
	 * queued on the UI thread, so turnG is already set when that task is created.
	 */
	public static void updateMatch( final String roomID, final String dataString, final String playerHandCards, final String roomParticipants, final String i, final String s, final String l) 
	{
		activity.runOnGLThread(new  Runnable(){
			public void run(){
				turnG = GTMultiplayerBridge.getMyTurn();
				activity.runOnUiThread(new BoardDataUpdateTask(i, s, l, roomID, dataString, playerHandCards, roomParticipants));
			}
		});
	}
	
	/**
	 * Reloads board and card data from the room at index after another player's move. Unlike
	 * getMatch, it advances the owner's current turn to the bridge's turn count plus one and
	 * leaves the removed-card list untouched.
	 */
	public static void getUpdatedMatch(final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				final ParseObject room = allRoomsOfPlayers.get(index);
					
				if(room.getObjectId().equalsIgnoreCase(roomID))
				{
					try
					{
						JSONObject matchdata = new JSONObject(room.getString(R_MATCH_DATA));
						ParseObject roomOwner = room.getParseObject(R_OWNER);
						
						if(roomOwner.getObjectId().equalsIgnoreCase(playerObject.getObjectId()))
						{
							GTMultiplayerBridge.setMaster();
							int ct=GTMultiplayerBridge.getTurnCount();
							// For example, a turn count of 2 makes the owner's current player turn
							// 3.
							GTMultiplayerBridge.setCurrentPlayerTurn(ct+1);
						}
						
						for (int i = 0; i < 5; i++) 
						{
							ParseObject invitee = room.getParseObject("invitee" + (i + 1));
							
							if(invitee != null && invitee.getObjectId().equalsIgnoreCase(playerObject.getObjectId()))
							{
								GTMultiplayerBridge.setMasterFalse();
							}
						}
						
						settotalPlayersInRoom();
						
						// The list is cleared here rather than at the start, so if matchData fails
						// to parse, the previously loaded board stays in place.
						boardData_x.clear();
						JSONArray boardData = matchdata.getJSONArray(M_BOARD_DATA);
						for (int y = 0; y < boardData.length(); y++) 
						{
							boardData_x.add(boardData.getString(y));
						}
						String[] boardDataArray = new String[boardData_x.size()];
						boardData_x.toArray( boardDataArray );
						
						setboardData( boardDataArray );
						
						allPlayerCards.clear();
						JSONArray fullHandCards = matchdata.getJSONArray(M_ALLP_DATA);
						for (int x = 0; x < fullHandCards.length(); x++) 
						{
							allPlayerCards.add(fullHandCards.getString(x));
						}
						
						String [] allplayerData = new String[allPlayerCards.size()];
						allplayerData = allPlayerCards.toArray(allplayerData);
						
						setallPlayerCards( allplayerData);
						
						int newTurn = room.getInt(R_NEXT_TURN);
						
						ParseX.setCurrentTurnInRoom( newTurn );
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}});

	}
	
	/**
	 * Both getters return an empty string when no player record is loaded.
	 */
	public static String getPlayerID()
	{		
		return playerObject != null ? playerObject.getObjectId() : "";
	}
	
	public static String getGCenterID()
	{
		return playerObject != null ? playerObject.getString(P_ID) : "";
	}

	/**
	 * Saves the text as a new "feedback" object without waiting for or reporting the result.
	 */
	public static void submitFeedback( final String feedbackText )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				ParseObject feedback = new ParseObject("feedback");
				feedback.put("content", feedbackText);
				feedback.saveInBackground();				
			}
		});
	}
	
	/**
	 * Passes the entered code to ReferralTask on the UI thread.
	 */
	public static void useRefererCode( final String code )
	{
		activity.runOnUiThread(new ReferralTask(code));
	}
	
	/**
	 * The methods declared native below are implemented in the game's native code and reached
	 * through JNI. The notif methods signal that a request finished, and the set methods hand over
	 * the data that was built.
	 */
	public native static void isMatchExist();
	
	public native static void notifGetAllPlayersFromParse();
	
	public native static void notifLeaderBoardData();
	
	public native static void notifInviteesSend();
		 
    public native static void notifInviteAccpted();
    
	public native static void notifGetRoomsOfPlayer();    
	
	public native static void notifCreateMatch();
	
	public native static void notifGetKeywordPlayersFromParse();
	
	public native static void notifGetInvitationsOfPlayer();

	public native static void notifGetUpdatedDetails();
	
	public native static void notifAutoPilot();
	
	public native static void setAllPlayersNameAndIds(String[] data);
	
	public native static void clearRoomNameAndIDs();
	
	public native static void setRoomNameAndIds(String[] roomNameAndIds);
	
	public native static void setRoomNameAndIdsAtIndex(String roomNameAndId, int index);
	
	public native static void setLeaderboardPlayersData(String[] leaderboardPlayersData);
	
	public native static void userDataReady();
	
	public native static void hideLoading();
	
	public native static void customMessageBox();
	
	public native static void isBGTrue();
	
	public native static void isBGFalse();
	
	public native static void notifGetAllPlayersFromParseAndroid();
	
	public native static void coins(int coinValue);
		
	public native static void updatedWinCount(int win);
	
	public native static void updatedScore(int score);

	public native static void updateWinCount(int win);
	
	public native static int getWinCount();
	
	public native static void updateLoseCount(int count);
	
	public native static int getLoseCount();
	
	public native static void updatePackage(boolean val);
	
	public native static boolean getPackBool();
	
	public native static void setPackBool();
	
	public native static void customMessageBoxInvite(String userNames);
	
	public native static void setNewDate(String date);
	
	public native static void setAllInvitersData( String[] inviters );
	
	public native static void setPurchasedVoiceMessages( String[] voiceMessages );
	
	public native static void getPurchasedSounds( String[] sounds );
	
	public native static void setboardData( String[] boardData );
	
	public native static void updatedLoseCount( int loseCount );
	
	public native static int getSkipCount( );
	
	public native static void setCurrentTurnInRoom(int myTurn);
	
	public native static void setSteps(int steps, String key);
	
	public native static void setallPlayerCards(String[] allPlayerCards);
	
	public native static void settotalPlayersInRoom();
	
	public native static void updatedXp(int xp);
	
	public native static void setUpdateXp(int xp);
	
	public native static void setUpdateCoins( int coins );
	
	public native static void setremoverdFullHandCards( int [] removerdFullHandCards );
	
	public native static void setboardDataUpdate(String boardData);
	
	public native static void setplayerCardUpdate( int playerId, String playerCards );
	
	public native static int getplayVscomputer();
	
	public native static int getplayVshuman();
	
	public native static int getseqWinsVsComputer();
	
	public native static int getseqWinsVsPlayer();
	
	public native static void getAchieveDataNotif();
	
	public native static void getAchievement();
	
	public native static void notifMatchNotCreated();
	
	public native static String getDateString();
	
	/**
	 * Stores today's date as MM/dd/yyyy in package_expiry. checkUnlimtedPkg parses it with the
	 * same pattern, so the two formats must stay identical.
	 */
	public static void updatePackage()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (playerObject != null) {
					String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
					
					playerObject.put(P_PKG_EXP, date);
					playerObject.saveInBackground();
				}				
			}});
	}
			
	// Rooms and the unlimited package last 30 days.
	private static final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;
	
	/**
	 * The posted Runnable resets checkExpBool and sets it when the room at index was created at
	 * least 30 days ago. The method returns whatever checkExpBool holds when it is read. For
	 * example, a room created 31 days ago gives an interval of about 2,678,400,000 ms, above
	 * 2,592,000,000, so the flag becomes true.
	 */
	public static boolean checkRoomExpiry( final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				checkExpBool = false;
				if(allRoomsOfPlayers.size() > 0)
				{		
					ParseObject room = allRoomsOfPlayers.get(index);
					
					if(room.getObjectId().equalsIgnoreCase(roomID))
					{

	                    Date date1 = room.getCreatedAt();
	                    
	                    Date date2 = new Date();
	                   
	                    long timeInterval = (date2.getTime() - date1.getTime()); 
	                    
	                    if(timeInterval >= THIRTY_DAYS)
	                    {
	                    	checkExpBool = true;
	                    }
	                   
	                }
	                
				}
			}
		});
		
		return checkExpBool;
	}
		
	/**
	 * Runs only while native code reports the package as active. If 30 days or more have passed
	 * since the stored purchase date, native setPackBool is called.
	 */
	public static void checkUnlimtedPkg( )
	{
		boolean x = getPackBool();
		
		if(x)
		{
			if(playerObject != null)
			{		
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                try 
                {
                    // A date not in MM/dd/yyyy form throws java.text.ParseException, which is
                    // printed, and the package stays active.
                    Date date1 = df.parse(playerObject.getString(P_PKG_EXP));
                    Date date2 = new Date();
                   
                    long timeInterval = (date2.getTime() - date1.getTime()); 
                    
                    if(timeInterval >= THIRTY_DAYS)
                    {
                    	setPackBool();
                    }
                   
                } 
                catch (java.text.ParseException e)
                {
					e.printStackTrace();
				}
               
            }              
		}
		
	}
	
	/**
	 * Runs on the caller's thread and returns true only when the room at index matches roomID and
	 * its matchData parses to JSON with an M_BOARD_DATA array. After matchEnded stores "", parsing
	 * fails and the result is false.
	 */
	public static boolean checkIfMatchExist( final String roomID, final int index )
	{
		ParseObject room = allRoomsOfPlayers.get(index);
		
		if(room.getObjectId().equalsIgnoreCase(roomID))
		{
			String data = room.getString(R_MATCH_DATA);
			
			if(data != null)
			{
				try
				{
					JSONObject matchData = new JSONObject(data);
					
					// getJSONArray throws when the key is missing, so a JSON object without board
					// data ends in the catch and returns false.
					if(matchData != null && matchData.getJSONArray(M_BOARD_DATA) != null)
					{
						return true;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Reads the player's achievements JSON, decodes the string stored under key as a second JSON
	 * object, and returns its "unlocked" flag. Any missing key or malformed JSON yields false.
	 */
	public static boolean isAchievementUnlocked( final String key )
	{
		String achievement = playerObject.getString(P_ACHIEVEMENTS);
		boolean val = false;
		
		try {
			JSONObject ob = new JSONObject( achievement );
			ob = new JSONObject( ob.getString( key ) );
			val = ob.getBoolean( "unlocked" );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return val;
	}
	
	/**
	 * Runs AchievementUpdateTask on a new thread rather than the UI thread.
	 */
	public static void updateAchievements()
	{
		new Thread(new AchievementUpdateTask()).start();
	}

	/**
	 * Passes each stored achievement's "steps" count to native setSteps under the keys native code
	 * uses.
	 */
	public static void retriveAchievements()
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				String ach = playerObject.getString(P_ACHIEVEMENTS);
				
				if(ach != null)
				{
					JSONObject playerAchievements;
					try
					{
						playerAchievements = new JSONObject(ach);
						
						// A missing or malformed entry throws and skips every entry after it, so
						// the order of these reads decides which steps still reach native code.
						JSONObject seqwinComp = new JSONObject(playerAchievements.getString(computer10win));
						
						setSteps(seqwinComp.getInt("steps"), "TEN_SEQ_MATCH_VS_COMP");
							
						seqwinComp = new JSONObject(playerAchievements.getString(online10win));
						
						setSteps(seqwinComp.getInt("steps"), "TEN_SEQ_MATCH_VS_OPO");
							
						seqwinComp = new JSONObject(playerAchievements.getString(xp50));
							
						setSteps(seqwinComp.getInt("steps"), "FIFTY_EXP_POINTS");
						
						seqwinComp = new JSONObject(playerAchievements.getString(online50play));
						
						setSteps(seqwinComp.getInt("steps"), "TWENTY_ONLINE_MATCH");
						
						seqwinComp = new JSONObject(playerAchievements.getString(offline50play));
						
						setSteps(seqwinComp.getInt("steps"), "TWENTY_OFFLINE_MATCHES");
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}	
				}
				
			}});
	}
	
	/**
	 * Marks the room at index as having no running match and clears matchID and matchData. The
	 * invitee slots and invitations are left as they are, unlike deleteMatchDataAfterMatchEnd.
	 */
	public static void matchEnded( final String roomID, final int index )
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(allRoomsOfPlayers.size() > 0)
				{
					final ParseObject room = allRoomsOfPlayers.get( index );
					
					if (room.getObjectId().equalsIgnoreCase(roomID)) 
					{
						room.put(R_ISMATCH, 0);
						room.put(R_MATCH_ID, "");
						room.put(R_MATCH_DATA, "");
						room.saveInBackground();
					}
				}
				
			}});
	}
	 
	/**
	 * Pushes a voice-message notice carrying soundPath to each playerID in the "^"-separated
	 * participant list except the current player's own ID. For example, "p1^p2^me" sends two
	 * pushes.
	 */
	public static void sendSound( final String soundPath, final String roomParticipants )
	{	
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				StringTokenizer stRoomP = new StringTokenizer(roomParticipants, "^");
				
				List<String> arrRoomParticipants = new ArrayList<String>();
				
				while (stRoomP.hasMoreTokens())
	            {
	            	String text = stRoomP.nextToken();
	            	arrRoomParticipants.add(text);
	            }

				for (int i = 0; i < arrRoomParticipants.size(); i++)
				{
					String participantID = arrRoomParticipants.get(i);
					// The comparison ignores case, so the player's own ID is skipped even if it
					// differs only in letter case.
					if (!participantID.equalsIgnoreCase(playerObject.getString(P_ID))) 
					{
						ParsePush push = new ParsePush();
	            		String alert = " sends you a voice message";
	            		JSONObject pushObj = new JSONObject();
	    				try {
	    					pushObj.put("alert", playerObject.getString(P_NAME) + alert);
	    					pushObj.put("sound", soundPath);
		    				pushObj.put("badge", 0);
	    					pushObj.put("voice", "voice");
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    				push.setData( pushObj );
	    				push.setChannel("GO"+AppActivity.md5( participantID ));
	            		push.sendInBackground();
					}
	            }
			}});
		
	}
    
    /**
     * Runs AppActivity.OpenURL on the UI thread.
     */
    public static void openURL( final String URL )
    {
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				AppActivity.OpenURL(URL);
			}});
    }
    
    public static void sendEmail()
    {
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				AppActivity.sendEmail();
			}});
    }
    
    /**
     * Passes the date string to VideoCheckTask on the UI thread.
     */
    public static void PlayVideo(final String dateStr)
    {
    	activity.runOnUiThread(new VideoCheckTask(dateStr));
    }
    
    public static void playTutorialVideo()
    {
    	activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				
					// vURL is set before the PlayVideo activity starts, so the static field
					// already holds the address when that activity is created.
					vURL = "http://www.youtube.com/watch?v=17BKsEeFuLU";
					Intent vIntent = new Intent(activity,PlayVideo.class);
					activity.startActivity(vIntent);	}});
	}
    
    /**
     * Returns "name^objectId" for the loaded player, or a single space when there is no player or
     * it has no objectId yet.
     */
    public static String getMyNameAndId()
    {
    	String s = " ";
    	
    	if(playerObject != null)
    	{
    		String id = playerObject.getObjectId();
    		if(id != null)
    		{
    			String name = playerObject.getString(P_NAME);
                s = name + "^"+ id;
    		}
    	}
    	
    	return s;
    }
    
    /**
     * Stores the coin count in the private "user" preferences. commit writes synchronously on the
     * UI thread.
     */
    public static void saveCoins( final int coins ) {
    	activity.runOnUiThread(new Runnable(){
			@Override 
			public void run() { 
		    	SharedPreferences sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("coins", coins); 
				ed.commit();
			}});
	}
    
	/**
	 * Adds increment to the string-valued coins field, saves it, and mirrors the new total into
	 * preferences. For example, "100" plus 20 stores "120" and the int 120.
	 */
	public static void updateCoins(final int increment) {
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (playerObject != null) {
					try {
						playerObject.put(P_COINS, increment + Integer.parseInt(playerObject.getString(P_COINS)) + "");
						playerObject.saveInBackground();
						
						SharedPreferences sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putInt("coins", Integer.parseInt(playerObject.getString(P_COINS)));
						ed.commit();
						
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Native code is told about the increment even when no player record is loaded.
				ParseX.setUpdateCoins(increment);
			}
		});
	}

	/**
	 * Adds increment to xp and sets score to twice the new xp, as a string. For example, xp 10
	 * plus 5 gives xp 15 and score "30". Both are saved to Parse and mirrored into preferences.
	 */
	public static void updateXp(final int increment) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (playerObject != null) {
					try {
						playerObject.put(P_XP,	playerObject.getInt(P_XP)+increment);
						playerObject.put(P_SCORE, (playerObject.getInt(P_XP))*2+ "");
						
						playerObject.saveInBackground();
						
						SharedPreferences sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("score", playerObject.getString(P_SCORE));
						ed.putInt("xp", playerObject.getInt(P_XP));
						ed.commit();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				ParseX.setUpdateXp(increment);
			}
		});
	}
    
		/**
		 * Asks native code to update its win or loss count, then copies the count native code
		 * reports into the player's Win or Lose field and into preferences.
		 */
		public static void updateWinLose( final boolean winner )
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(playerObject != null)	
					{	
						if(winner)
						{
							// The count is read back through getWinCount after updateWinCount, so
							// Parse stores the value native code holds after its update.
							updateWinCount( getWinCount( ) );
							playerObject.put( P_WIN, getWinCount( ) );
							playerObject.saveInBackground();
							
							SharedPreferences sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putInt("Win", playerObject.getInt( P_WIN ) );
							ed.commit();
							
						}
						else
						{
							updateLoseCount( getLoseCount( ) );
							playerObject.put( P_LOSE, getLoseCount( ) );
							playerObject.saveInBackground();
							
							SharedPreferences sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putInt("Lose", playerObject.getInt( P_LOSE ) );
							ed.commit();
							
						}
					}
				}});
		}

	   
}
