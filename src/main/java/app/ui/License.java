package app.ui;

import de.telnetec.LicenseKeys;
import de.telnetec.SignatureDecoder;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * License data read from the preferences and verified against a DSA public key.
 */
public final class License implements AttributeHolder {
    
	private static final SharedErrorLog log = SharedErrorLog.getInstance();
	
    /**
     * Big-integer constants handed to DSAPublicKeySpec in the static initializer; see there for
     * which key component each one fills.
     */
    static private BigInteger dsaP = new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
    static private BigInteger dsaQ = new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
    static private BigInteger dsaG = new BigInteger("864205495604807476120572616017955259175325408501");
    static private BigInteger dsaY = new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");

    
    /**
     * Stays null when the key factory throws; isLicensed then reports false without attempting
     * verification.
     */
    static private PublicKey publicKey;
  
    /**
     * Caches only success: once true, isLicensed returns at once, while a false result is
     * recomputed on every call.
     */
    static private boolean licensed = false;

    /**
     * Shared by every instance and filled in the static initializer with the four read-only
     * attributes name, organization, email and expiry, in that order.
     */
    static private Vector attributes;
    static private final String[] keys= {"license.name",
                               "license.organization",
                               "license.address.1",
                               "license.address.2",
                               "license.address.3",
                               "license.email",
                               "license.orderID",
                               "license.expires",
                               "license.type",
                               "license.code"};

    static private AttributeKey nameProp = new ReadOnlyStringAttribute(15, 70, 10, 197);
    static private AttributeKey orgProp = new ReadOnlyStringAttribute(15, 70, 20, 198);
    static private AttributeKey emailProp = new ReadOnlyStringAttribute(15, 70, 30, 199);
    static private AttributeKey expiresProp = new ReadOnlyStringAttribute(15, 70, 40, 200);
    
    static private String copyright="Created with Cinderella - see http://geometry.example";
    
    
    static {
        
        // DSAPublicKeySpec takes y, p, q and g in that order, so dsaP supplies y, dsaQ p, dsaG q
        // and dsaY g.
        DSAPublicKeySpec dsaPubKeySpec = new DSAPublicKeySpec(dsaP, dsaQ, dsaG, dsaY);   
        try{
            KeyFactory keyFact =  KeyFactory.getInstance("DSA");
            publicKey = keyFact.generatePublic(dsaPubKeySpec);
        }catch(java.security.NoSuchAlgorithmException e){
            // Failures are only printed; publicKey remains null and licensing stays off.
            e.printStackTrace();
        }catch(java.security.spec.InvalidKeySpecException e){
            e.printStackTrace();
        }
        
        attributes= new Vector();
        attributes.add(nameProp);
        attributes.add(orgProp);
        attributes.add(emailProp);
        attributes.add(expiresProp);
    }
    
    public static boolean isLicensed() {
    	if (licensed) return true;
    	//no licensing without a public key
    	if (publicKey==null) return false;   
	        
        // Unset fields fall back to the evaluation name, empty strings and an expiry of 0, and the
        // signature is checked against the text built from those values. Long.decode also accepts
        // hex and octal forms, and a malformed expiry counts as unlicensed instead of throwing.
        try {
            licensed = verifySignature(
                    Preferences.getStringOrDefault("license.name", "Evaluation License"),
                    Preferences.getStringOrDefault("license.organization", ""),
                    Preferences.getStringOrDefault("license.address.1", ""),
                    Preferences.getStringOrDefault("license.address.2", ""),
                    Preferences.getStringOrDefault("license.address.3", ""),
                    Preferences.getStringOrDefault("license.email", ""),
                    Preferences.getStringOrDefault("license.orderID", ""),
                    Long.decode(Preferences.getStringOrDefault("license.expires", "0")).longValue(),
                    Preferences.getStringOrDefault("license.code", ""),
                    publicKey,
                    Preferences.getString("license.type"));            
        } catch (NumberFormatException e) {
            licensed = false;
        }
               
        if (licensed && !Preferences.getStringOrDefault("license.name", "Evaluation License").equals("Evaluation License")) {
	        	copyright="©"+Calendar.getInstance().get(Calendar.YEAR)+" "+Preferences.getStringOrDefault("license.name", "Evaluation License");
        }	
        return licensed;
     }


    public static String getName() {
            return Preferences.getStringOrDefault("license.name", "Evaluation License");
    }

    private static long getExpiresMillis() {
        // parseLong accepts plain decimal only; its NumberFormatException reaches the caller,
        // including getLicenseState.
        return Long.parseLong(Preferences.getStringOrDefault("license.expires", "1135983600000"));        
    }

    private static String getOrganization() {
        // A type containing "multi" overrides any organization; otherwise an empty organization
        // becomes "Personal License". E.g. type "multi-5" gives "Network License" whatever
        // organization is stored.
        if (Preferences.getStringOrDefault("license.type","").contains("multi")) return "Network License";
        String ret=Preferences.getStringOrDefault("license.organization", "");
        if (ret.equals("")) ret="Personal License";
        return ret;
    }

    public static String getEmail() {
        return Preferences.getStringOrDefault("license.email","*none*");
    }

    private static boolean verifySignature(String name, String organization,
            String own1, String own2, String own3, String email, String order, long expires,
            String signature, PublicKey publicKey, String type) {
        // Every exception thrown while decoding or verifying is turned into false.
        try {
            java.security.Signature sigg = java.security.Signature
                    .getInstance("SHA/DSA");
            byte[] sig = SignatureDecoder.decode(signature);

            // licenseText receives order before email, unlike this method's parameter order.
            java.lang.StringBuffer licText = LicenseKeys.licenseText(name, organization, own1, own2, own3, order, email, expires, type);
           
            // The digest, not the text, is fed to the Signature, which hashes its input again as
            // part of SHA/DSA.
            byte[] hash = LicenseKeys.digest(licText);
            sigg.initVerify(publicKey);
            sigg.update(hash);
            
            return sigg.verify(sig);

        } catch (Exception e) {
            return false;
        }
    }

    
    /**
     * Appends an HTML fragment framed by <br> tags: the translated label, the licensee name and
     * the organization text from getOrganization.
     */
    public static void appendLicenseInfo(StringBuffer bu) {

        bu.append("<br>");
        bu.append(Messages.getString("licTo","Licensed to: "));
        bu.append(Preferences.getStringOrDefault("license.name", "Evaluation License"));
        bu.append(", ");
        bu.append(getOrganization());
        bu.append("<br>");

    }
    
    /**
     * returns an int describing the license state of this component.
     * 
     * @return 0 - there is no valid license or it has expired
     *         2 - there is a valid license
     */
    public static int getLicenseState() {
        // Valid means a verified signature and a current time at or before the expiry; e.g. an
        // expiry equal to now still gives 2. Only 0 and 2 are ever returned.
        boolean nolicense = !(isLicensed() && (System.currentTimeMillis() <= getExpiresMillis()));
        if (nolicense) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public final Vector getAttributes() {
        // Returns the shared static vector itself, so every instance hands out the same list.
        return attributes;
    }

    @Override
    public final void setAttribute(ValueEvent n,ValueEvent old){
    	AttributeLoader.applyAttribute(this,n,old);
    }
    
    @Override
    public final void setAttributeByName(String name, String value){
    	AttributeLoader.applyAttributeByName(this,name,value);
    }
    
    @Override
    public final void loadAttribute(AttributeKey key, Value v) throws UnsupportedAttributeException {
        // Id 204 is accepted and ignored and any other id throws, so loading never changes license
        // data.
        switch (key.getId()) {
            
            case 204 :
                break;
            default :
                throw new UnsupportedAttributeException(this, key, v);
        }

    }

    @Override
    public final Object getAttributeValue(AttributeKey key, CoordinateFormat format) throws UnsupportedAttributeException {
        // Values are read from the preferences on every call; id 204 always answers true, and the
        // expiry is formatted with the default locale's date format.
        switch (key.getId()) {
            case 204 :                
                return Boolean.TRUE; 
            case 197 :                
                return getName();
            case 198 :                
                return getOrganization();            
            case 199 :                
                return getEmail();            
            case 200 :                
                return DateFormat.getDateInstance().format(new Date(getExpiresMillis()));            
            default :
                throw new UnsupportedAttributeException(this, key, null);
        }

    }
    private ListenerList listeners=new ListenerList();
    @Override
    public final AttributeHolder[] getChildren() {
        // No child holders; a new empty array is returned on each call.
        return new AttributeHolder[] {};
    }

    @Override
    public final void addListener(AttributeListener listener) {
        listeners.addListener(listener);
        
    }

    @Override
    public final void removeListener(AttributeListener listener) {
        listeners.removeListener(listener);
    }
    
    /**
     * Returns the default text until isLicensed has succeeded for a non-evaluation name.
     */
    public static String getCopyright(){
    	return copyright;
    }
    
    public static boolean isFree(){
    	return false;
    }
    
    /**
     * signs a cdkey
     * @param cdkey
     */
    public static void signLicenseKey(String cdkey, PrintWriter out) {
        
        
        try
        {
            //try using the SHA/DSA algorithm
            java.security.Signature sigg= java.security.Signature.getInstance("SHA/DSA");
            // getBytes uses the platform default charset, so non-ASCII keys can give different
            // bytes on different systems.
            byte[] hash=cdkey.getBytes();
            PrivateKey k=LicenseKeys.privateKey(new BigInteger(Preferences.getString("license.userkey.x")),
                    new BigInteger(Preferences.getString("license.userkey.p")),
                    new BigInteger(Preferences.getString("license.userkey.q")),
                    new BigInteger(Preferences.getString("license.userkey.g")),
                    "DSA"
            );
            sigg.initSign(k);
            sigg.update(hash);
            byte[] signature=sigg.sign();            
            out.println(signature);
        }
        catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(InvalidKeyException e){
            e.printStackTrace();
        }catch(java.security.SignatureException e){
            e.printStackTrace();
        }
        
    }
    
    
    
}
