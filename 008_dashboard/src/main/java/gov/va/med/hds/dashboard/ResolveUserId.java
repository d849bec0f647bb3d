package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.m.IMumpsUserInfo;

import java.util.Set;

import javax.security.auth.Subject;

public class ResolveUserId {

    /**
     * Returns the DUZ of the first IMumpsUserInfo principal for a Subject. Otherwise, or if that
     * lookup throws, returns toString of the argument, and null for null.
     */
    public static String resolveUser(Object userID) {
        // If the userID is a Subject, try to get the duz-id. 
        if( userID instanceof Subject) {
            try{
               Subject subject = (Subject)userID;
               Set principals = subject.getPrincipals(IMumpsUserInfo.class);
               IMumpsUserInfo uinfo =(IMumpsUserInfo) principals.iterator().next();
               return uinfo.getDuz();
            } catch (Exception e) { // Can't get duz-id
            }
        }

        if(userID == null) return null;  // Don't want to get a string rep of "null"
        return userID.toString();

    }
}
