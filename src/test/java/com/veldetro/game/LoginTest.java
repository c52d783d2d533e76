/*
 * Tests the login flow from a fresh LoginScreen, with accounts and roles created directly in the
 * test server's store: quick registration, password login, the real-name check, server choice,
 * role creation and logout on an unknown token. Before each test, any home screen left over is
 * dropped, the login data is cleared and a new LoginScreen waits for its server list. Private
 * fields of screens and dialogs are read by name through field. Clicks on the login button first
 * wait for DebounceUtil's shared window to end.
 */
package com.veldetro.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.veldetro.game.dialog.AnnouncementDialog;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.login.PropertyScreen;
import com.veldetro.game.login.dialog.LoginDialog;
import com.veldetro.game.login.dialog.ServerDialog;
import com.veldetro.game.login.dialog.VerifyDialog;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.DebounceUtil;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.LoginApi;
import com.veldetro.stub.Role;
import com.veldetro.stub.Store;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Login, registration, real-name check, server choice and role creation against the stand-in. */
class LoginTest extends GameTest {

    /**
     * Counts the accounts made so far. It is combined with a nanoTime suffix so that account names
     * stay unique across runs against the same store, and it is reused in role names.
     */
    private static int accounts;
    private LoginScreen login;

    /** Each test starts on a new LoginScreen with nobody logged in, as after the boot. */
    @BeforeEach
    void freshLoginScreen() {
        // A home screen the last test entered is dropped first: once the login is cleared, its
        // timer's next request would log this test out.
        run(() -> {
            if (game.getScreen() instanceof GameOpenScreen) {
                game.getScreen().dispose();
                game.setScreen(null);
            }
            LoginUtil.getInstance().clearUserInfo();
        });
        toasts.clear();
        // A non-null serverId means the server list has arrived and a server is selected.
        login = open(() -> new LoginScreen(game));
        waitFor(() -> field(login, "serverId") != null, "the server list");
    }

    /**
     * Creates an account under the store lock with the fixed password "pw123456". hasRealName 0
     * leaves the real-name check open, and 1 marks it as done.
     */
    private static Store.Account account(int hasRealName) {
        synchronized (server.store) {
            Store.Account account = server.store.newAccount("acc" + (++accounts) + "x" + System.nanoTime() % 10000, "pw123456");
            account.hasRealName = hasRealName;
            return account;
        }
    }

    /**
     * Reads DebounceUtil's private static isDebouncing flag by reflection. Any reflection failure
     * becomes an AssertionError, so the test fails instead of waiting forever.
     */
    private static boolean debouncing() {
        try {
            java.lang.reflect.Field field = DebounceUtil.class.getDeclaredField("isDebouncing");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Read again on each call, so it follows whatever dialog the screen holds at that moment.
     */
    private LoginDialog loginDialog() {
        return field(login, "loginDialog");
    }

    /** Types into the login form and taps its button (after the shared debounce window). */
    private void submit(String username, String password) {
        run(() -> {
            loginDialog().userNameTextField.setText(username);
            loginDialog().passwordTextField.setText(password);
        });
        waitFor(() -> !debouncing(), "the end of the debounce window");
        click((Actor) field(loginDialog(), "loginButton"));
    }

    /**
     * The imgTable becomes visible only after a login succeeds, which is why it serves as the sign
     * of success.
     */
    private void logIn(Store.Account account) {
        submit(account.username, account.password);
        waitFor(() -> ((Actor) field(login, "imgTable")).isVisible(), "the enter button");
    }

    private void enter() {
        // The first child of imgTable is the enter button.
        click(((Group) field(login, "imgTable")).getChildren().first());
    }

    /**
     * A verified account with no role goes to PropertyScreen once it enters. The three ids start
     * empty and fill in when the rolls arrive.
     */
    private PropertyScreen propertyScreen() {
        Store.Account account = account(1);
        logIn(account);
        enter();
        waitFor(() -> game.getScreen() instanceof PropertyScreen, "PropertyScreen");
        PropertyScreen screen = (PropertyScreen) screen();
        waitFor(() -> !((String) field(screen, "talentId")).isEmpty() && !((String) field(screen, "attrId")).isEmpty()
                && !((String) field(screen, "bloodId")).isEmpty(), "the three rolls");
        return screen;
    }

    private static String text(Object owner, String name) {
        // Label text is read on the render thread, so it is not read halfway through an update.
        return onRender(() -> ((Label) field(owner, name)).getText().toString());
    }

    @Test
    void newPlayerGetsAGeneratedAccountRegistersAndIsLoggedIn() {
        // Quick registration fills in a generated name that the store does not hold yet. Logging
        // in with that name registers it, and the new token must map to the new account.
        click("快速注册");
        waitFor(() -> !loginDialog().userNameTextField.getText().isEmpty(), "the generated account");
        String username = onRender(() -> loginDialog().userNameTextField.getText());
        assertNull(server.store.accounts.get(username));
        waitFor(() -> !debouncing(), "the end of the debounce window");
        click((Actor) field(loginDialog(), "loginButton"));
        waitFor(() -> !LoginUtil.getInstance().getAccessToken().isEmpty(), "the login");
        assertEquals(server.store.accounts.get(username), server.store.tokens.get(LoginUtil.getInstance().getAccessToken()));
        assertTrue(toasted("登录成功"));
        // A newly registered account has not passed the real-name check, so the check's dialog
        // must appear.
        waitFor(() -> shows("防沉迷提示"), "the real-name check");
    }

    @Test
    void knownPlayerLogsInWithNameAndPassword() {
        Store.Account account = account(1);
        logIn(account);
        assertEquals(account, server.store.tokens.get(LoginUtil.getInstance().getAccessToken()));
        // After a login the server table is shown and the login dialog has left the stage.
        assertTrue(((Actor) field(login, "serverTable")).isVisible());
        assertNull(loginDialog().getStage());
    }

    @Test
    void wrongPasswordIsRefusedWithTheServersMessage() {
        Store.Account account = account(1);
        submit(account.username, "wrong123");
        waitFor(() -> toasted("账号或密码错误"), "the refusal");
        // A refused login leaves the token empty and keeps the dialog on stage.
        assertEquals("", LoginUtil.getInstance().getAccessToken());
        assertTrue(loginDialog().getStage() != null);
    }

    @Test
    void aMistypedPasswordWithAPercentSignIsRefusedWithTheServersMessage() {
        Store.Account account = account(1);
        // A password containing a percent sign must still reach the server and get the same
        // refusal as any other wrong password.
        submit(account.username, "pw12%off");
        waitFor(() -> toasted("账号或密码错误"), "the refusal");
    }

    @Test
    void takenNameIsRefusedOnRegistration() {
        Store.Account taken = account(1);
        click("快速注册");
        waitFor(() -> !loginDialog().userNameTextField.getText().isEmpty(), "the generated account");
        // After quick registration switches the form to registering, submitting a taken name must
        // be refused and must not change the stored password.
        submit(taken.username, "other123");
        waitFor(() -> toasted("该账号已被注册"), "the refusal");
        assertEquals("pw123456", taken.password);
        assertEquals("", LoginUtil.getInstance().getAccessToken());
    }

    @Test
    void realNameCheckMarksTheAccount() {
        // With hasRealName 0 the login stops at VerifyDialog. Submitting a name and an id number
        // must mark the account and store both values.
        Store.Account account = account(0);
        submit(account.username, account.password);
        waitFor(() -> field(login, "verifyDialog") != null, "VerifyDialog");
        VerifyDialog dialog = field(login, "verifyDialog");
        run(() -> {
            ((TextField) field(dialog, "nameTextField")).setText("张三");
            ((TextField) field(dialog, "codeTextField")).setText("11010519491231002X");
        });
        click((Actor) field(dialog, "imgBtn"));
        waitFor(() -> ((Actor) field(login, "imgTable")).isVisible(), "the enter button");
        assertEquals(1, account.hasRealName);
        assertEquals("张三", account.realName);
        assertEquals("11010519491231002X", account.idCard);
    }

    @Test
    void serverListShowsGroupsAndKeepsTheChoice() {
        logIn(account(1));
        // The label height is recorded before the choice, so that the chosen name is shown at no
        // less than 80% of it.
        float height = onRender(() -> ((Label) field(login, "selectServer")).getPrefHeight());
        click((Actor) field(login, "serverTable"));
        waitFor(() -> !actors(a -> a instanceof ServerDialog).isEmpty(), "ServerDialog");
        assertTrue(shows("推荐"));
        click("青云");
        click("青云三区");
        // The choice must be kept both in LoginUtil and in the screen's own serverId field.
        waitFor(() -> "3".equals(LoginUtil.getInstance().getServerId()), "the kept server id");
        assertEquals("青云三区", text(login, "selectServer"));
        assertTrue(onRender(() -> ((Label) field(login, "selectServer")).getPrefHeight()) > height * 0.8f, "the name stays readable");
        assertEquals("3", field(login, "serverId"));
    }

    @Test
    void theServerDialogKeepsItsArtUntilItsFadeOutEnds() {
        logIn(account(1));
        click((Actor) field(login, "serverTable"));
        waitFor(() -> !actors(a -> a instanceof ServerDialog).isEmpty(), "ServerDialog");
        ServerDialog dialog = (ServerDialog) actors(a -> a instanceof ServerDialog).get(0);
        Texture bg = field(dialog, "bg");
        click("青云二区");
        // Right after the choice the dialog is still on stage and its texture is still live, so it
        // can be drawn while it fades out.
        assertTrue(onRender(() -> dialog.getStage() != null && bg.getTextureObjectHandle() != 0), "drawn while it fades out");
        waitFor(() -> dialog.getStage() == null, "the end of the fade-out");
        assertEquals(0, (int) onRender(bg::getTextureObjectHandle), "freed once it is gone");
    }

    @Test
    void theStoredServerIsSelectedOnANewLoginScreen() {
        // A server id stored beforehand must be picked up by a LoginScreen created afterwards.
        run(() -> LoginUtil.getInstance().setServerId("2"));
        LoginScreen next = open(() -> new LoginScreen(game));
        waitFor(() -> "2".equals(field(next, "serverId")), "the stored server");
        assertEquals("青云二区", text(next, "selectServer"));
    }

    @Test
    void aRoleOnTheChosenServerEntersTheGame() {
        Store.Account account = account(1);
        Role role;
        synchronized (server.store) {
            // The role is created on server "1". With nothing stored, the login screen must choose
            // that server for entering to reach GameOpenScreen.
            role = server.store.newRole(account, "1", "有角色" + accounts, 1);
        }
        logIn(account);
        enter();
        waitFor(() -> game.getScreen() instanceof GameOpenScreen, "GameOpenScreen");
        assertEquals(role.userId, LoginUtil.getInstance().getUserId());
    }

    @Test
    void noRoleOnTheChosenServerGoesToRoleCreation() {
        Store.Account account = account(1);
        synchronized (server.store) {
            server.store.newRole(account, "1", "一区角色" + accounts, 1);
        }
        logIn(account);
        click((Actor) field(login, "serverTable"));
        // The account has a role only on server "1", so choosing "2" must lead to role creation
        // for that server.
        click("青云二区");
        waitFor(() -> "2".equals(field(login, "serverId")), "the chosen server");
        enter();
        waitFor(() -> game.getScreen() instanceof PropertyScreen, "PropertyScreen");
        assertEquals("2", field(screen(), "serverId"));
    }

    @Test
    void noServerSelectedWithARoleElsewhereGoesToRoleCreation() {
        Store.Account account = account(1);
        synchronized (server.store) {
            server.store.newRole(account, "1", "一区角色" + accounts, 1);
        }
        String first = LoginApi.GROUPS[0][2];
        // Empties the shared static GROUPS table at [0][2] and stores an id of "9". The finally
        // block restores the entry, because later tests read the same table.
        LoginApi.GROUPS[0][2] = "";
        try {
            run(() -> LoginUtil.getInstance().setServerId("9"));
            login = open(() -> new LoginScreen(game));
            // Waiting on serverList instead of serverId lets the test go on even when no server
            // gets selected.
            waitFor(() -> field(login, "serverList") != null, "the server list");
            logIn(account);
            enter();
            waitFor(() -> game.getScreen() instanceof PropertyScreen, "PropertyScreen");
        } finally {
            LoginApi.GROUPS[0][2] = first;
        }
    }

    @Test
    void rollingAgainGivesNewTalentAttributesAndBloodline() {
        PropertyScreen screen = propertyScreen();
        String talentId = field(screen, "talentId");
        String talent = text(screen, "talentLabel");
        String attrId = field(screen, "attrId");
        String bloodId = field(screen, "bloodId");
        // Each of the three taps rolls one part again, and the wait needs all three ids to change.
        click((Actor) field(screen, "talentImage"));
        click((Actor) field(screen, "propertyResetImg"));
        click((Actor) field(screen, "bloodImage"));
        waitFor(() -> !talentId.equals(field(screen, "talentId")) && !bloodId.equals(field(screen, "bloodId"))
                && !attrId.equals(field(screen, "attrId")), "the new rolls");
        assertNotEquals(talent, text(screen, "talentLabel"));
        // The five attribute labels must add up to the total that the screen shows.
        int sum = 0;
        for (String name : new String[]{"powerValueLabel", "constitutionValueLabel", "enduranceValueLabel", "magicValueLabel", "agilityValueLabel"}) {
            sum += Integer.parseInt(text(screen, name));
        }
        assertEquals("总资质: " + sum, text(screen, "allProperty"));
    }

    @Test
    void creatingTheRoleStoresItsUserIdAndOpensTheGame() {
        PropertyScreen screen = propertyScreen();
        // The first child of the parent of the "女" label is that option's button, and the server
        // is expected to store it as sex 0.
        click(label("女").getParent().getChildren().first());
        run(() -> ((TextField) field(screen, "editUsername")).setText("新道友" + accounts));
        click((Actor) field(screen, "gotoMain"));
        waitFor(() -> game.getScreen() instanceof GameOpenScreen, "GameOpenScreen");
        Role role = server.store.roles.get(LoginUtil.getInstance().getUserId());
        assertEquals("新道友" + accounts, role.name);
        assertEquals(0, role.sex);
        // attrs[0] must match the power label and attrs[4] the agility label.
        assertEquals(Integer.parseInt(text(screen, "powerValueLabel")), role.attrs[0]);
        assertEquals(Integer.parseInt(text(screen, "agilityValueLabel")), role.attrs[4]);
        assertTrue(toasted("创建角色成功"));
    }

    @Test
    void refusedCreationShowsTheMessageAndStays() {
        // newPlayer supplies an existing role whose name is then used as the taken name. Clearing
        // the user info makes the flow that follows a fresh login.
        Role other = newPlayer();
        run(() -> LoginUtil.getInstance().clearUserInfo());
        PropertyScreen screen = propertyScreen();
        // Submitting with an empty name field must give the empty-name message before any server
        // refusal.
        click((Actor) field(screen, "gotoMain"));
        waitFor(() -> toasted("道友，请输入你的道号"), "the empty-name message");
        run(() -> ((TextField) field(screen, "editUsername")).setText(other.name));
        click((Actor) field(screen, "gotoMain"));
        waitFor(() -> toasted("道号已被占用"), "the taken-name refusal");
        assertTrue(screen() == screen);
        assertEquals("", LoginUtil.getInstance().getUserId());
    }

    @Test
    void anUnknownTokenLogsOutToLoginScreen() {
        Store.Account account = account(1);
        logIn(account);
        synchronized (server.store) {
            // The token is dropped after login but before enter, so the enter request is refused.
            server.store.tokens.values().removeIf(a -> a == account);
        }
        enter();
        // The logout must build a new LoginScreen instead of keeping the current one, and it must
        // clear the token.
        waitFor(() -> game.getScreen() instanceof LoginScreen && game.getScreen() != login, "a new LoginScreen");
        assertTrue(toasted("道友，你已在其他地域重生！"));
        assertEquals("", LoginUtil.getInstance().getAccessToken());
    }

    @Test
    void theAnnouncementOpensAndCloses() {
        click((Actor) field(login, "bulletionImage"));
        waitFor(() -> shows("欢迎各位道友"), "the announcement");
        Actor dialog = actors(a -> a instanceof AnnouncementDialog).get(0);
        // The first VisImage inside the announcement dialog is its close control.
        click(actors(a -> a instanceof com.kotcrab.vis.ui.widget.VisImage && a.isDescendantOf(dialog)).get(0));
        waitFor(() -> dialog.getStage() == null, "the announcement closes");
    }
}
