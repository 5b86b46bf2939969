/*
 * Applies an edited invitee list to one of the player's rooms. It clears the room's old Invitation
 * objects, writes each invitee into an invitee1 to invitee5 slot, sends each one a push and a
 * pending Invitation, and saves the room. Invitee ids are looked up first in
 * ParseX.allPlayersArray and then in ParseX.allKeywordPlayers, so one of the two searches must
 * have loaded them. It also rebuilds the room's display string and stores it both in
 * roomNameAndIds and through setRoomNameAndIdsAtIndex.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

class InviteTask implements Runnable{

	private final int index;
	private final String allCards;
	private final String roomId;
	/**
	 * index selects the room in ParseX.allRoomsOfPlayers and roomNameAndIds, allCards holds the
	 * invitee object ids joined by "^", and roomId must match the room at index or run changes
	 * nothing.
	 */
	InviteTask(int index,String allCards,String roomId){
		this.index = index;
		this.allCards = allCards;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		ParseObject room = ParseX.allRoomsOfPlayers.get(index);
		// StringTokenizer drops empty tokens, so "a^^b" yields two invitees.
		StringTokenizer st = new StringTokenizer(allCards, "^");

		List<String> arr = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String text = st.nextToken();
			arr.add(text);
		}
		String[] inviteesArray = new String[arr.size()];
		arr.toArray(inviteesArray);
		//(IOS COMMENT) : IOS Comment : Loop here for creating invitation in GC
		if(ParseX.allRoomsOfPlayers.size() > 0 && room.getObjectId().equalsIgnoreCase(roomId)){
			//(IOS COMMENT) : One room per editing, so delete previous invitations related to this room first.(IOS COMMENT ENDS)
			ParseQuery<ParseObject> invitationsquery = new ParseQuery<ParseObject>("Invitation");
			invitationsquery.whereEqualTo("room", room);
			invitationsquery.include("invitee");
			invitationsquery.include("inviter");
			invitationsquery.include("room");
			invitationsquery.findInBackground(new InvitationsQueryCallback(this));
			// matchID mirrors the room's own object id.
			room.put("matchID", room.getObjectId());
			String roomNamesWithIds = ParseX.roomNameAndIds.get(index);
			String roomName = roomNamesWithIds;
			// Only the part before the first "|" is kept as the room name; the participant
			// segments are rebuilt below.
			StringTokenizer stIds = new StringTokenizer(roomNamesWithIds, "|");
			while (stIds.hasMoreTokens()) {
				roomName = stIds.nextToken();
				break;
			}
			// Invitees left out of this edit are taken off the room.
			for(int i=inviteesArray.length+1 ; i<6;i++){
				// With two invitees, slots invitee3 to invitee5 are removed; with five or more,
				// none are.
				room.remove("invitee"+i);
			}
			// Slot numbers start at 1, so the first id fills invitee1.
			for(int i=1 ; i<=inviteesArray.length;i++){ 
				String objIDofPlayer = inviteesArray[i-1];
				boolean found = false;
				// The inviter's segment is added once, before the first invitee, and marked "yes";
				// with no invitees the string stays just the room name.
				if(i==1){
					ParseObject inviter = ParseX.playerObject;
					if(inviter!=null){
						// Each segment is "|name^playerID^yes-or-no^objectId", plus "^imageURL"
						// when one exists; a null name becomes a single space so the field is
						// never empty.
						roomName += "|";
						String name = inviter.getString("name");
						if(name==null){
							name = " ";
						}
						roomName += name;
						String playerID = inviter.getString("playerID");
						roomName+="^"+playerID;
						roomName+="^"+"yes";
						String objectId = inviter.getObjectId(); //Parse id
						roomName+="^"+objectId;
						String imageURL = inviter.getString("imageURL");
						if(imageURL != null){
							roomName+="^"+imageURL;
						}
					}
				}
				for(int x = 0;x<ParseX.allPlayersArray.size();x++){ //Players search
					ParseObject player = ParseX.allPlayersArray.get(x);
					// Ids are compared ignoring case; the first match fills the slot and ends the
					// search.
					if(player.getObjectId().equalsIgnoreCase(objIDofPlayer)){
						room.put("invitee"+i, player);
						found = true;
						//(IOS COMMENT) : Get name and ids of player then send them to cpp.(IOS COMMENT ENDS)
						if(player!=null){
							roomName += "|";
							String name = player.getString("name");
							if(name==null){
								name = " ";
							}
							roomName += name;
							String playerID = player.getString("playerID");
							roomName+="^"+playerID;
							roomName+="^"+"no";

							String objectId = player.getObjectId(); //Parse id
							roomName+="^"+objectId;
							String imageURL = player.getString("imageURL");
							if(imageURL != null){
								roomName+="^"+imageURL;
							}
						}

						//(IOS COMMENT) : Push notification(IOS COMMENT ENDS)
						ParsePush push = new ParsePush();
						String appendedMsg = null;
						if (ParseX.isArabic) {
							appendedMsg =" \u064a\u062f\u0639\u0648\u0643 \u0627\u0644\u064a \u0645\u0628\u0627\u0631\u0627\u0629 ";
						} else {
							appendedMsg =" invites you to a match";
						}
						JSONObject pushObj = new JSONObject();
						try {
							pushObj.put("alert", AppActivity.getPlayer().getDisplayName()+appendedMsg);
							pushObj.put("InvitationMsg","yes");
							pushObj.put("badge", 0);
							pushObj.put("roomID",  room.getObjectId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						push.setData(pushObj);      
						// Each player's channel is "GO" followed by the MD5 of their playerID, so
						// the push goes to the channel tied to that player.
						String channelName="GO" + AppActivity.md5(player.getString("playerID"));
						push.setChannel(channelName);
						push.sendInBackground();
						ParseObject invitation = new ParseObject("Invitation");
						invitation.put("invitee", player);
						invitation.put("status", "pending");
						invitation.put("room", room);
						invitation.put("inviter", ParseX.playerObject);
						invitation.saveInBackground(new InvitationSaveLogCallback(this));
						break;
					}
				}
				// Ids missing from the band list are tried against players gathered by keyword
				// searches; an id in neither list gets no slot, push or segment, and that slot
				// keeps its previous value.
				if(found == false){  //Player keyword search
					for(int x = 0;x<ParseX.allKeywordPlayers.size();x++){
						ParseObject player = ParseX.allKeywordPlayers.get(x);
						if(player.getObjectId().equalsIgnoreCase(objIDofPlayer)){
							room.put("invitee"+i, player);
							//(IOS COMMENT) : Get name and ids of player then send them to cpp.(IOS COMMENT ENDS)
							if(player!=null){
								roomName += "|";
								String name = player.getString("name");
								if(name==null){
									name = " ";
								}
								roomName += name;
								String playerID = player.getString("playerID");
								roomName+="^"+playerID;
								roomName+="^"+"no";
								String objectId = player.getObjectId(); //Parse id
								roomName+="^"+objectId;
								String imageURL = player.getString("imageURL");
								if(imageURL != null){
									roomName+="^"+imageURL;
								}

							}
							//(IOS COMMENT) : 			Push notification(IOS COMMENT ENDS)
							ParsePush push = new ParsePush();
							String appendedMsg = null;
							if (ParseX.isArabic) {
								appendedMsg =" \u064a\u062f\u0639\u0648\u0643 \u0627\u0644\u064a \u0645\u0628\u0627\u0631\u0627\u0629 ";
							} else {
								appendedMsg =" invites you to a match";
							}
							JSONObject pushObj = new JSONObject();
							try {
								pushObj.put("alert", AppActivity.getPlayer().getDisplayName()+appendedMsg);
								pushObj.put("InvitationMsg","yes");
								pushObj.put("badge", 0);
								pushObj.put("roomID",  room.getObjectId());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							push.setData(pushObj); 
							String channelName="GO" + AppActivity.md5(player.getString("playerID"));
							push.setChannel(channelName);
							push.sendInBackground();
							ParseObject invitation = new ParseObject("Invitation");
							invitation.put("invitee", player);
							invitation.put("status", "pending");
							invitation.put("room", room);
							invitation.put("inviter", ParseX.playerObject);
							invitation.saveInBackground(new KeywordInvitationSaveLogCallback(this));
							break;
						}
					}
				}
				// Every pass saves the room, but only the save after the last invitee carries
				// RoomSaveCallback, so completion is signalled once.
				if(i==inviteesArray.length){
					room.saveInBackground(new RoomSaveCallback(this));
				}
				else{
					room.saveInBackground();
				}
			}
			// The rebuilt string replaces both the Java copy and the one set through ParseX,
			// before any save has finished.
			ParseX.roomNameAndIds.set(index,roomName);
			ParseX.setRoomNameAndIdsAtIndex(roomName, index);
		}


	}

}
