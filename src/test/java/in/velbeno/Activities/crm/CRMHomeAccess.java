package in.velbeno.Activities.crm;

/** Lets the tests of other packages store a CRM login and open CRMHome as the program does. */
public final class CRMHomeAccess {

    private CRMHomeAccess() {
    }

    public static void counsellor() {
        CrmLogin.counsellor();
    }

    public static void admin() {
        CrmLogin.admin();
    }

    public static void as(String userId, String userType, String name, String branchId) {
        CrmLogin.as(userId, userType, name, branchId);
    }

    public static CRMHome open() {
        return CRMHomeTest.openHome();
    }
}
