package com.tj.whb.team;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.whb.activity.AuditingActivity;
import com.tj.whb.activity.MembersManagementActivity;
import com.tj.whb.activity.R;
import com.tj.whb.bean.MemberData;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.tj.whb.ShopTestBase;

import shopserver.User;

/** A boss (whb_role "3") manages the team: members, applicants, task completion and sales. */
public class TeamManagementTest extends ShopTestBase {

	private User person(String phone, User boss, String audit) {
		User u = server.store().addUser();
		u.mobile_phone = phone;
		u.uname = "员工" + phone.substring(7);
		u.boss_id = boss.id;
		u.audit = audit;
		return u;
	}

	private static ListView page(FragmentActivity a, int i) {
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.sharecontent_viewpager + ":" + i).getView()
				.findViewById(R.id.lv_members);
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void bossSeesOnlyOwnMembersAndFreezesAndUnfreezesThem() {
		User boss = signedIn("13900000001", "2");
		User other = server.store().addUser();
		User a = person("13900000011", boss, "2");
		User b = person("13900000012", boss, "2");
		b.is_freeze = "1";
		person("13900000013", other, "2");
		person("13900000014", boss, "1");

		FragmentActivity activity = Robolectric.buildActivity(MembersManagementActivity.class).setup().get();
		waitFor(() -> count(page(activity, 0)) == 1 && count(page(activity, 1)) == 1);
		assertEquals(a.userId(), ((MemberData) page(activity, 0).getAdapter().getItem(0)).getUser_id());
		assertEquals(b.userId(), ((MemberData) page(activity, 1).getAdapter().getItem(0)).getUser_id());

		TextView freeze = (TextView) row(page(activity, 0), 0).findViewById(R.id.button);
		assertEquals("冻结", freeze.getText().toString());
		freeze.performClick();
		waitFor(() -> count(page(activity, 0)) == 0 && count(page(activity, 1)) == 2);
		assertEquals("1", a.is_freeze);

		TextView unfreeze = (TextView) row(page(activity, 1), 1).findViewById(R.id.button);
		assertEquals("解冻", unfreeze.getText().toString());
		unfreeze.performClick();
		waitFor(() -> count(page(activity, 0)) == 1 && count(page(activity, 1)) == 1);
		assertEquals("0", b.is_freeze);
	}

	@Test
	public void applicantsAreAgreedRejectedAndDeleted() {
		User boss = signedIn("13900000001", "2");
		User p1 = person("13900000021", boss, "1");
		User p2 = person("13900000022", boss, "1");
		User p3 = person("13900000023", boss, "1");
		person("13900000024", boss, "2");

		AuditingActivity activity = Robolectric.buildActivity(AuditingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> count(list) == 3);
		assertEquals("申请人：" + p1.uname,
				((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		row(list, 0).findViewById(R.id.btn_agree).performClick();
		waitFor(() -> count(list) == 2);
		assertEquals("已经同意", lastToast());
		assertEquals("2", p1.audit);

		row(list, 0).findViewById(R.id.btn_reject).performClick();
		waitFor(() -> count(list) == 1);
		assertEquals("已经拒绝", lastToast());
		assertEquals("0", p2.audit);

		p3.audit = "2";
		row(list, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> "该员工不存在".equals(lastToast()));
		assertEquals(1, count(list));
		p3.audit = "1";
		row(list, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> count(list) == 0);
		assertEquals("已经删除", lastToast());
		assertEquals(0, p3.boss_id);
	}
}
