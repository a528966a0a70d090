/*
 * Writes a PlayerActivity as "Key=value;" tokens and reads them back into an existing activity,
 * splitting each token with the SerializerBase helpers. The type is stored as its enum ordinal and
 * the player as an id that is looked up in the given team, so stored strings depend on
 * ActivityType's declaration order.
 */
package com.quavora.batteruplite.objectmodel;

import com.quavora.batteruplite.data.TeamItem;

public class PlayerActivitySerializer extends com.quavora.batteruplite.objectmodel.SerializerBase {

	/**
	 * Keys are written and parsed by name(), so renaming a constant breaks strings already stored.
	 */
	private static enum Keys {
		None,
		PlayerActivityId,
		PlayerId,
		IsOpposingPlayer,
		Inning,
		ActivityType
	};
	
	/**
	 * E.g. type ordinal 2, player 15, home side gives
	 * "ActivityType=2;PlayerId=15;IsOpposingPlayer=false;"; PlayerId is left out when Player is
	 * null.
	 */
	public static String serialize(PlayerActivity activity) {
		StringBuilder sb = new StringBuilder();
	
		sb.append(combine(Keys.ActivityType, activity.ActivityType.ordinal()));
		if (activity.Player != null) {
			sb.append(combine(Keys.PlayerId, activity.Player.Id));
		}
		sb.append(combine(Keys.IsOpposingPlayer, activity.IsOpposingPlayer));
		
		return sb.toString();
	}
	
	public static void deserialize(PlayerActivity activity, String paData, TeamItem currentTeam) {
		
		if (activity == null) {
			activity = new PlayerActivity();
		}
		String[] items = paData.split(";");
		for (String item : items) {
			String keyName = getKey(item);
			String value = getValue(item);
			// An unrecognised key, including the empty key produced by an empty paData, makes
			// valueOf throw IllegalArgumentException.
			switch (Enum.valueOf(Keys.class, keyName)) {
			case PlayerId:
				long playerId = Long.parseLong(value);
				// An id of 0 or less leaves Player as it was instead of looking it up.
				if (playerId > 0) {
					activity.Player = currentTeam.getPlayer(playerId);
				}
				break;
			case IsOpposingPlayer:
				activity.IsOpposingPlayer = Boolean.parseBoolean(value);
				break;
			case ActivityType:
				int type = Integer.parseInt(value);
				// An ordinal at or beyond the enum's size leaves ActivityType unchanged.
				if (PlayerActivityTypes.ActivityType.values().length > type) {
					activity.ActivityType = PlayerActivityTypes.ActivityType.values()[type];
				}
				break;
			default:
				break;
			}
		}
	}
	
	private static String combine(Keys key, int value) {
		return String.format("%s=%d;", key.name(), value);
	}

	private static String combine(Keys key, long value) {
		return String.format("%s=%d;", key.name(), value);
	}

	private static String combine(Keys key, boolean value) {
		return String.format("%s=%s;", key.name(), value);
	}

}
