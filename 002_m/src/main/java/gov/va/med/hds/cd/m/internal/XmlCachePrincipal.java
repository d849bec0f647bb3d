/*
 * Holds a fixed copy of an M user's details, so it can sit in a subject's principal set and also
 * answer IMumpsUserInfo queries. The constructor reads each value from the given info once. Every
 * getter then returns its stored field, and getName reports the class name rather than any user
 * value.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsUserInfo;

import java.security.Principal;

/**
 * This Principal corresponds to an XML Cache user.
 */
class XmlCachePrincipal implements Principal, IMumpsUserInfo {
/**
 * Only the returned values are kept, so later changes in what the source's getters return are not
 * seen here. A null info throws NullPointerException on the first read, and null values are stored
 * as null.
 */
XmlCachePrincipal( IMumpsUserInfo info)
        {
            divisionIEN = info.getDivisionIEN();
            divisionStationName = info.getDivisionStationName();
            divisionStationNumber = info.getDivisionStationNumber();
            dTime = info.getDTime();
            duz = info.getDuz();
            newPerson01 = info.getNewPerson01();
            firstName = info.getFirstName();
            lastName = info.getLastName();
            middleName = info.getMiddleName();
            prefix = info.getPrefix();
            suffix = info.getSuffix();
            title = info.getTitle();
            language = info.getLanguage();
            serviceSection = info.getServiceSection();

        }

        /**
         * Gets the name of this principal, which is the name of this class.
         * @return The name of this <code>Principal</code>.
         */
        public String getName()
        {
            // The name is the class name, so every instance returns the same name whatever the
            // user.
            return XmlCachePrincipal.class.getName();
        }
        
        /**
         * Each getter returns the stored copy without going back to the info object it was built
         * from.
         */
        public String getDivisionIEN()
        {
            return divisionIEN;
        }
        
        public String getDivisionStationName()
        {
            return divisionStationName;
        }
        
        public String getDivisionStationNumber()
        {
            return divisionStationNumber;
        }
        
        public String getDTime()
        {
            return dTime;
        }
        
        public String getDuz()
        {
            return duz;
        }
        
        public String getNewPerson01()
        {
            return newPerson01;
        }

        public String getFirstName()
        {
            return firstName;
        }
        
        public String getLastName()
        {
            return lastName;
        }
        
        public String getMiddleName()
        {
            return middleName;
        }
        
        public String getPrefix()
        {
            return prefix;
        }
        
        public String getSuffix()
        {
            return suffix;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public String getLanguage()
        {
            return language;
        }
        
        public String getServiceSection()
        {
            return serviceSection;
        }

        /**
         * The 14 fields are assigned only in the constructor, and no method here changes them, so
         * each getter returns the same value for the life of the principal.
         */
        private String divisionIEN;
        private String divisionStationName;
        private String divisionStationNumber;
        private String dTime;
        private String duz;
        private String newPerson01;
        private String firstName;
        private String lastName;
        private String middleName;
        private String prefix;
        private String suffix;
        private String title;
        private String language;
        private String serviceSection;
    }
