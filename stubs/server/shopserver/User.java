// Part of the stand-in for the app's shop server: an account.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class User {

	public int id;
	public String mobile_phone = "";
	public String password = "";
	public String uname = "";
	public String sex = "";
	public String birthday = "";
	public String income = "";
	/** "1" person, "2" boss */
	public String zhuce_type = "1";
	/** "3" boss, "1" person */
	public String whb_role = "1";
	public String qiye_name = "";
	public String zhizhao = "";
	public String position = "";
	public String faction = "";
	public String relation = "";
	public String idno = "";
	/** "1" waiting, "2" agreed, "0" rejected */
	public String audit = "1";
	/** 0 if none */
	public int boss_id;
	public String is_freeze = "0";
	public String head_portrait = "";
	/** Sign-in dates, yyyyMMdd. */
	public Set<String> signs = new TreeSet<String>();
	/** yyyyMMdd → the ids of the task articles done that day */
	public Map<String, Set<String>> tasksDone = new HashMap<String, Set<String>>();
	/** Complaints and suggestions sent (myinfo=jianyi). */
	public List<String> advices = new ArrayList<String>();
	/** The ids of the articles collected (article=collect), oldest first. */
	public List<String> favourites = new ArrayList<String>();

	public String userId() {
		return String.valueOf(id);
	}
}
