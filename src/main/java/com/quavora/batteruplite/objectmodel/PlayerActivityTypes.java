/*
 * Defines the fixed set of batting and base-running outcomes for recording a play. It holds three
 * things: an enum of outcomes, a table giving outcomes a display label, and a table grouping
 * outcomes into the choices for a batter, for runners on each base and for stealing runners. The
 * static block fills both tables once when the class loads; the methods here only read them.
 * Labels and outcomes convert in both directions: the name-list methods turn a category,
 * optionally narrowed by a force, into labels, and getByName turns a label back into an outcome.
 * getForcedBaseActivityType turns an outcome into the force it puts on the next runner, which in
 * turn narrows that runner's choices.
 */
package com.quavora.batteruplite.objectmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PlayerActivityTypes {
	
	/**
	 * Declaration order sets each ordinal, which fixes the iteration order of ActivityTypes and is
	 * compared in the three-argument getForcedBaseActivityType, so None, ForceToSecond,
	 * ForceToThird and ForceHome must keep their rising order.
	 */
	public enum ActivityType {
		None,
		Strike,
		Ball,
		ExtraBase,
		Single,
		Double,
		Triple,
		HomeRun,
		Walk,
		Out,
		StrikeOut,
		GroundOut,
		PopOut,
		FieldersChoice,
		SacrificeHit,
		ForceOut,
		TagOut,
		Run,
		Stay,
		AdvanceToSecond,
		AdvanceToThird,
		ScoreRun,
		/**
		 * These three force markers have no label in ActivityTypes, so a lookup there returns
		 * null; getForcedBaseActivityType produces them and the two-argument name methods take
		 * them as the type argument.
		 */
		ForceToSecond,
		ForceToThird,
		ForceHome,
		StealFirst,
		StealSecond,
		StealThird,
		StealHome,
		CaughtStealingFirst,
		CaughtStealingSecond,
		CaughtStealingThird,
		CaughtStealingHome,
		AdvanceToSecondOnPBorWP,
		AdvanceToThirdOnPBorWP,
		ScoreOnPBorWP,
		ReachFirstOnError,
		ReachSecondOnError,
		ReachThirdOnError,
		ReachHomeOnError,
		RetireInningSide,
		HitByPitch
	}
	
	/**
	 * The static block puts an option list into ActivityCategories for each of the nine values, so
	 * a lookup by any non-null category finds a list.
	 */
	public enum ActivityTypeCategory {
		BatterHit,
		BatterOut,
		RunnerOnFirst,
		RunnerOnSecond,
		RunnerOnThird,
		RunnerOnFirstStealing,
		RunnerOnSecondStealing,
		RunnerOnThirdStealing,
		BaseRunneryActivity
	}
	
	/**
	 * Display label per outcome; a TreeMap keyed by an enum orders entries by ordinal. Run,
	 * ForceToSecond, ForceToThird, ForceHome and RetireInningSide get no label. Labels must stay
	 * distinct because getByName matches on them.
	 */
	public static SortedMap<ActivityType, String> ActivityTypes = new TreeMap<ActivityType, String>();
	/**
	 * Ordered option list per category; the list order is the order getActivityTypeNames returns.
	 * Both maps are public and mutable, so changes made through them reach every method here.
	 */
	public static Map<ActivityTypeCategory, List<ActivityType>> ActivityCategories = new HashMap<ActivityTypeCategory, List<ActivityType>>();
    
    /**
     * Runs once at class initialisation, before any static method of this class can execute, so
     * every method may assume both tables are filled.
     */
    static
    {
    	ActivityTypes.put(ActivityType.None, "None");
    	ActivityTypes.put(ActivityType.Strike, "Strike");
    	ActivityTypes.put(ActivityType.Ball, "Ball");
    	ActivityTypes.put(ActivityType.ExtraBase, "Extra Base");
    	ActivityTypes.put(ActivityType.Single, "Single");
    	ActivityTypes.put(ActivityType.Double, "Double");
    	ActivityTypes.put(ActivityType.Triple, "Triple");
    	ActivityTypes.put(ActivityType.HomeRun, "Home Run");
    	ActivityTypes.put(ActivityType.Walk, "Walk");
    	ActivityTypes.put(ActivityType.HitByPitch, "Hit By Pitch");
    	ActivityTypes.put(ActivityType.StrikeOut, "Strike Out");
    	ActivityTypes.put(ActivityType.PopOut, "Pop Out");
    	ActivityTypes.put(ActivityType.GroundOut, "Ground Out");
    	ActivityTypes.put(ActivityType.FieldersChoice, "Fielders Choice");
    	// getByName("Sacrifice Fly") therefore returns SacrificeHit, since lookup goes by this
    	// label and not by the enum name.
    	ActivityTypes.put(ActivityType.SacrificeHit, "Sacrifice Fly");
    	ActivityTypes.put(ActivityType.ForceOut, "Force Out");
    	ActivityTypes.put(ActivityType.TagOut, "Tag Out");
    	ActivityTypes.put(ActivityType.Out, "Out");
    	ActivityTypes.put(ActivityType.Stay, "Stay on base");
    	ActivityTypes.put(ActivityType.AdvanceToSecond, "Advance to second");
    	ActivityTypes.put(ActivityType.AdvanceToThird, "Advance to third");
    	ActivityTypes.put(ActivityType.ScoreRun, "Score Run");
    	ActivityTypes.put(ActivityType.StealFirst, "Steal First");
    	ActivityTypes.put(ActivityType.StealSecond, "Steal Second");
    	ActivityTypes.put(ActivityType.StealThird, "Steal Third");
    	ActivityTypes.put(ActivityType.StealHome, "Steal Home");
    	ActivityTypes.put(ActivityType.CaughtStealingFirst, "Caught Stealing First");
    	ActivityTypes.put(ActivityType.CaughtStealingSecond, "Caught Stealing Second");
    	ActivityTypes.put(ActivityType.CaughtStealingThird, "Caught Stealing Third");
    	ActivityTypes.put(ActivityType.CaughtStealingHome, "Caught Stealing Home");
    	ActivityTypes.put(ActivityType.AdvanceToSecondOnPBorWP, "Adv to Second on PB/WP");
    	ActivityTypes.put(ActivityType.AdvanceToThirdOnPBorWP, "Adv to Third on PB/WP");
    	ActivityTypes.put(ActivityType.ReachFirstOnError, "Reach First On Error(s)");
    	ActivityTypes.put(ActivityType.ReachSecondOnError, "Reach Second On Error(s)");
    	ActivityTypes.put(ActivityType.ReachThirdOnError, "Reach Third On Error(s)");
    	ActivityTypes.put(ActivityType.ReachHomeOnError, "Reach Home On Error(s)");
    	ActivityTypes.put(ActivityType.ScoreOnPBorWP, "Score on PB/WP");
    	
    	// Each list is stored in ActivityCategories by reference, so anything later added to a
    	// stored list changes that category's options.
    	List<ActivityType> batterHitCategory = new ArrayList<ActivityType>();
    	List<ActivityType> batterOutCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnFirstCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnSecondCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnThirdCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnFirstStealingCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnSecondStealingCategory = new ArrayList<ActivityType>();
    	List<ActivityType> runnerOnThirdStealingCategory = new ArrayList<ActivityType>();
    	List<ActivityType> baseRunneryActivityCategory = new ArrayList<ActivityType>();
    	
    	// Batter Hit options
    	batterHitCategory.add(ActivityType.Single);
    	batterHitCategory.add(ActivityType.Double);
    	batterHitCategory.add(ActivityType.Triple);
    	batterHitCategory.add(ActivityType.HomeRun);
    	batterHitCategory.add(ActivityType.ReachFirstOnError);
    	batterHitCategory.add(ActivityType.ReachSecondOnError);
    	batterHitCategory.add(ActivityType.ReachThirdOnError);
    	batterHitCategory.add(ActivityType.ReachHomeOnError);
    	
    	// Batter Out options
    	batterOutCategory.add(ActivityType.PopOut);
    	batterOutCategory.add(ActivityType.GroundOut);
    	batterOutCategory.add(ActivityType.TagOut);
    	batterOutCategory.add(ActivityType.ForceOut);
    	
    	// Runner On First options
    	runnerOnFirstCategory.add(ActivityType.Stay);
    	runnerOnFirstCategory.add(ActivityType.AdvanceToSecond);
    	runnerOnFirstCategory.add(ActivityType.AdvanceToThird);
    	runnerOnFirstCategory.add(ActivityType.ScoreRun);
    	runnerOnFirstCategory.add(ActivityType.TagOut);
    	runnerOnFirstCategory.add(ActivityType.ForceOut);

    	// Runner On Second options
    	runnerOnSecondCategory.add(ActivityType.Stay);
    	runnerOnSecondCategory.add(ActivityType.AdvanceToThird);
    	runnerOnSecondCategory.add(ActivityType.ScoreRun);
    	runnerOnSecondCategory.add(ActivityType.TagOut);
    	runnerOnSecondCategory.add(ActivityType.ForceOut);
    	
    	// Runner On Third options
    	runnerOnThirdCategory.add(ActivityType.Stay);
    	runnerOnThirdCategory.add(ActivityType.ScoreRun);
    	runnerOnThirdCategory.add(ActivityType.TagOut);
    	runnerOnThirdCategory.add(ActivityType.ForceOut);
    	
    	// Runner On First Stealing options
    	runnerOnFirstStealingCategory.add(ActivityType.Stay);
    	runnerOnFirstStealingCategory.add(ActivityType.StealSecond);
    	runnerOnFirstStealingCategory.add(ActivityType.AdvanceToSecondOnPBorWP);
    	runnerOnFirstStealingCategory.add(ActivityType.CaughtStealingSecond);
    	
    	// Runner On Second Stealing options
    	runnerOnSecondStealingCategory.add(ActivityType.Stay);
    	runnerOnSecondStealingCategory.add(ActivityType.StealThird);
    	runnerOnSecondStealingCategory.add(ActivityType.AdvanceToThirdOnPBorWP);
    	runnerOnSecondStealingCategory.add(ActivityType.CaughtStealingThird);
    	
    	// Runner On Third Stealing options
    	runnerOnThirdStealingCategory.add(ActivityType.Stay);
    	runnerOnThirdStealingCategory.add(ActivityType.StealHome);
    	runnerOnThirdStealingCategory.add(ActivityType.ScoreOnPBorWP);
    	runnerOnThirdStealingCategory.add(ActivityType.CaughtStealingHome);
    	
    	// Base Runner Activity options
    	baseRunneryActivityCategory.add(ActivityType.Stay);
    	// Together these entries are exactly the union of the three stealing lists, with Stay
    	// once; isBaseRunnerActivity tests membership in this list.
    	baseRunneryActivityCategory.add(ActivityType.StealSecond);
    	baseRunneryActivityCategory.add(ActivityType.StealThird);
    	baseRunneryActivityCategory.add(ActivityType.StealHome);
    	baseRunneryActivityCategory.add(ActivityType.AdvanceToSecondOnPBorWP);
    	baseRunneryActivityCategory.add(ActivityType.AdvanceToThirdOnPBorWP);
    	baseRunneryActivityCategory.add(ActivityType.ScoreOnPBorWP);
    	baseRunneryActivityCategory.add(ActivityType.CaughtStealingSecond);
    	baseRunneryActivityCategory.add(ActivityType.CaughtStealingThird);
    	baseRunneryActivityCategory.add(ActivityType.CaughtStealingHome);
    	
    	// Populate category table
    	ActivityCategories.put(ActivityTypeCategory.BatterHit, batterHitCategory);
    	ActivityCategories.put(ActivityTypeCategory.BatterOut, batterOutCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnFirst, runnerOnFirstCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnSecond, runnerOnSecondCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnThird, runnerOnThirdCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnFirstStealing, runnerOnFirstStealingCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnSecondStealing, runnerOnSecondStealingCategory);
    	ActivityCategories.put(ActivityTypeCategory.RunnerOnThirdStealing, runnerOnThirdStealingCategory);
    	ActivityCategories.put(ActivityTypeCategory.BaseRunneryActivity, baseRunneryActivityCategory);
    }
	
	/**
	 * Pairs each outcome of the category with its label. The result is a HashMap, so unlike
	 * getActivityTypeNames it does not keep the category's list order. The category must not be
	 * null, since the loop reads the list found for it.
	 */
	public static Map<PlayerActivityTypes.ActivityType, String> getActivityTypes(
			ActivityTypeCategory category) {
		Map<ActivityType, String> returnTypes = new HashMap<ActivityType, String>();
		
		List<ActivityType> types = PlayerActivityTypes.ActivityCategories.get(category);
		
		for (ActivityType type : types) {
			returnTypes.put(type, ActivityTypes.get(type));
		}
		
		return returnTypes;		
	}

	public static ArrayList<String> getActivityTypeNames(
			ActivityTypeCategory category) {
		// Labels come back in the category's list order, e.g. BatterOut gives Pop Out, Ground Out,
		// Tag Out, Force Out.
		ArrayList<String> names = new ArrayList<String>();
		
		List<ActivityType> types = PlayerActivityTypes.ActivityCategories.get(category);
		
		for (ActivityType type : types) {
			names.add(PlayerActivityTypes.ActivityTypes.get(type));
		}
		
		return names;	
	}
	
	/*
	 * This is sort of a customized version of above to make the stolen base options dynamic
	 * based on the base the runner is forced to.
	 */

	public static ArrayList<String> getStolenBaseActivityTypeNames(
			ActivityTypeCategory category, ActivityType type) {
		// Only the second- and third-base stealing categories are handled; any other category,
		// RunnerOnFirstStealing included, returns an empty list. Stay is offered only while the
		// force has not reached the runner's own base.
		ArrayList<String> names = new ArrayList<String>();
		
		// Switching on a null category or type throws NullPointerException, so both arguments must
		// be set.
		switch (category) {
		case RunnerOnSecondStealing:
			// ForceToThird means the runner on second must move, so Stay is left out; ForceHome
			// falls to default and yields an empty list.
			switch (type) {
			case None:
			case ForceToSecond:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.Stay));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.StealThird));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThirdOnPBorWP));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.CaughtStealingThird));
				break;
			case ForceToThird:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.StealThird));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThirdOnPBorWP));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.CaughtStealingThird));
				break;
			default:
				break;
			}
			break;
		case RunnerOnThirdStealing:
			// Only ForceHome reaches the runner on third, so it alone drops Stay; e.g. ForceHome
			// gives Steal Home, Score on PB/WP, Caught Stealing Home.
			switch (type) {
			case None:
			case ForceToSecond:
			case ForceToThird:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.Stay));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.StealHome));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.ScoreOnPBorWP));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.CaughtStealingHome));
				break;
			case ForceHome:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.StealHome));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.ScoreOnPBorWP));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.CaughtStealingHome));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		return names;	
	}

	/*
	 * This is sort of a customized version of above to make the runner options dynamic
	 * based on the base the runner is forced to.
	 */

	public static ArrayList<String> getActivityTypeNames(
			ActivityTypeCategory category, ActivityType type) {
		// The base-specific branch adds only the moves the force still allows, and the three
		// labels appended at the end are added for every category and type. A category without a
		// branch therefore gets only Score Run, Tag Out and Force Out.
		ArrayList<String> names = new ArrayList<String>();
		
		switch (category) {
		case RunnerOnFirst:
			// For the runner on first, each stronger force removes the nearer choices:
			// ForceToSecond drops Stay, and ForceToThird leaves only Advance to third. ForceHome
			// adds nothing, so the list is just the three shared labels.
			switch (type) {
			case None:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.Stay));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToSecond));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThird));
				break;
			case ForceToSecond:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToSecond));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThird));
				break;
			case ForceToThird:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThird));
				break;
			default:
				break;
			}
			break;
		case RunnerOnSecond:
			switch (type) {
			// A force to second does not move the runner on second, so Stay is kept; e.g.
			// ForceToThird gives Advance to third, Score Run, Tag Out, Force Out.
			case None:
			case ForceToSecond:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.Stay));
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThird));
				break;
			case ForceToThird:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.AdvanceToThird));
				break;
			default:
				break;
			}
			break;
		case RunnerOnThird:
			// The runner on third can stay unless forced home; ForceHome adds nothing here.
			switch (type) {
			case None:
			case ForceToSecond:
			case ForceToThird:
				names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.Stay));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		// Appended after the switch regardless of category or force, so these three always end the
		// list in this order.
		names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.ScoreRun));
		names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.TagOut));
		names.add(PlayerActivityTypes.ActivityTypes.get(ActivityType.ForceOut));
		
		return names;	
	}

	/**
	 * Linear search in enum order for the first outcome whose label equals the name exactly,
	 * case-sensitively. An unknown or null name returns None, the same result as the label "None".
	 */
	public static ActivityType getByName(String name) {
		for (Iterator<ActivityType> iterator = ActivityTypes.keySet().iterator(); iterator
				.hasNext();) {
			ActivityType type = iterator.next();

			// Calling equals on the stored label means a null name matches nothing; the label is
			// never null, since only labelled outcomes are keys.
			if (ActivityTypes.get(type).equals(name)) {
				return type;
			}
		}

		return ActivityType.None;
	}
	
	/**
	 * Maps an outcome to the force it puts on the following runner. Reaching first forces to
	 * second, reaching second forces to third, and reaching third or scoring forces home. Any
	 * other outcome, e.g. Walk or Stay, gives None, and a null activity throws at the switch.
	 */
	public static ActivityType getForcedBaseActivityType(ActivityType activity) {
		ActivityType type = ActivityType.None;
		
		switch (activity) {
		case Single:
		case ReachFirstOnError:
			type = ActivityType.ForceToSecond;
			break;
		case Double:
		case AdvanceToSecond:
		case StealSecond:
		case AdvanceToSecondOnPBorWP:
		case ReachSecondOnError:
			type = ActivityType.ForceToThird;
			break;
		case Triple:
		case HomeRun:
		case AdvanceToThird:
		case ScoreRun:
		case StealThird:
		case AdvanceToThirdOnPBorWP:
		case ReachThirdOnError:
		case ReachHomeOnError:
			type = ActivityType.ForceHome;
			break;
		default:
			break;
		}

		return type;
	}

	/**
	 * A label that matches no outcome resolves to None and so gives no force.
	 */
	public static ActivityType getForcedBaseActivityType(String activity) {
		return PlayerActivityTypes.getForcedBaseActivityType(PlayerActivityTypes.getByName(activity));
	}

	/**
	 * Keeps the stronger of the existing force and the one this runner's choice implies, by
	 * comparing ordinals: None 0, ForceToSecond 22, ForceToThird 23, ForceHome 24. E.g.
	 * ForceToSecond with "Advance to third" gives ForceHome, while "Stay on base" gives None and
	 * so ForceToSecond is kept. forceType must not be null.
	 */
	public static ActivityType getForcedBaseActivityType(String runnerActivity,
			ActivityType forceType) {
		ActivityType newForceType = PlayerActivityTypes.getForcedBaseActivityType(runnerActivity);
		
		return (newForceType.ordinal() > forceType.ordinal()) ? newForceType : forceType;
	}

	/**
	 * True for the four fielding outs and the four caught-stealing outcomes; every other value,
	 * Out and StrikeOut included, gives false.
	 */
	public static boolean isOut(ActivityType type) {
		boolean isOut = false;
		
		switch (type) {
		case GroundOut:
		case PopOut:
		case ForceOut:
		case TagOut:
		case CaughtStealingFirst:
		case CaughtStealingSecond:
		case CaughtStealingThird:
		case CaughtStealingHome:
			isOut = true;
			break;
		default:
			break;
		}

		return isOut;
	}

	/**
	 * Follows the BaseRunneryActivity list, so Stay counts as base-runner activity and any edit to
	 * that list changes this result.
	 */
	public static boolean isBaseRunnerActivity(ActivityType type) {
		return ActivityCategories.get(ActivityTypeCategory.BaseRunneryActivity).contains(type);
	}

	/**
	 * Only the three ordinary advances count; steals and PB/WP advances give false.
	 */
	public static boolean isRunnerAdvanced(ActivityType type) {
		boolean isRunnerAdvanced = false;
		
		switch (type) {
		case AdvanceToSecond:
		case AdvanceToThird:
		case ScoreRun:
			isRunnerAdvanced = true;
			break;
		default:
			break;
		}

		return isRunnerAdvanced;
	}
}
