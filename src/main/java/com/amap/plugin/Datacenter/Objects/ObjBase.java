/*
 * Keeps a record's fields in a sparse map from integer keys to values and persists them as JSON in
 * two halves, an immutable one and a mutable one, which are saved and loaded separately. The key
 * number decides where a value goes: keys 0–139 are written in the immutable half and 100–279 in
 * the mutable half, so nested objects and lists at 100–139 appear in both, each child contributing
 * its own half. Save never writes keys 280 and up. Changing a plain value marks its half dirty;
 * Save pulls dirty state up from children, writes only the dirty halves under a versioned key,
 * then clears flags across the tree. Load(Context) finds the newest stored version, reads the
 * immutable half, deep-merges the mutable half over it, and runs the version-upgrade hook.
 */
package com.amap.plugin.Datacenter.Objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class ObjBase
{
    /**
     * Where Save and Load(Context) put each half: a .txt file under the storage directory, or a
     * SharedPreferences file holding one entry with the same name as the file.
     */
    enum StorageStrategy {
        FILE_SYSTEM,
        SHARED_PREFERENCES
    }
    enum StorageFormat
    {
        JSON_STRING,
        DATA_BUFFER,
    }
    /**
     * Cached answer of CheckJsonStringForParamsEmpty for one half. UNCHECK means it has not been
     * computed since the last ResetCheckFlag, EMPTY means the half would serialize to nothing, and
     * UMEMPTY means it has content.
     */
    enum JSONStringCheckState
    {
        UNCHECK,
        EMPTY,
        UMEMPTY,
    }

    /**
     * Lower bounds of key ranges; a key's type is the range it falls in, e.g. 35 lies in [30,50)
     * and is a double, 75 in [70,100) is a string. Keys 100 to 139 hold lists and nested ObjBase
     * values and are walked for both halves.
     */
    protected  static final int OB_TYPE_Int = 0;
    protected  static final int OB_TYPE_Double = 30;
    protected  static final int OB_TYPE_Boolean = 50;
    protected  static final int OB_TYPE_String = 70;
    protected  static final int OB_TYPE_Array = 100;
    protected  static final int OB_TYPE_ObjBase = 120;
    protected  static final int OB_TYPE_Temp = 280;

    /**
     * Mutable counterparts: ints 140–169, doubles 170–189, booleans 190–209, strings 210–279. Only
     * the mutable half writes these keys, and changing one sets m_bMutableUpdate.
     */
    protected static final int OB_TYPE_Mutable_Int = 140;
    protected static final int OB_TYPE_Mutable_Double = 170;
    protected static final int OB_TYPE_Mutable_Boolean = 190;
    protected static final int OB_TYPE_Mutable_String = 210;
	private static String TAG_BASE = "ObjBase";

    /**
     * Base name for storage keys; Save and Load(Context) return false while it is null.
     */
    protected String m_strKey = null;
    protected  String m_strFN = null;
    /**
     * Values may be boxed primitives, strings, JSON objects or arrays from a load, a nested
     * ObjBase, or an ArrayList, SparseArrayCompat or SimpleArrayMap whose elements the recursive
     * walks cast to ObjBase. It stays null until Init assigns it, and only Clear and the getters
     * check for that.
     */
    protected SparseArrayCompat<Object> m_saParameters = null;

    /**
     * Dirty flag for the immutable half: set directly for keys 0–99, or by CheckUpdateByType when
     * a nested child is dirty.
     */
    protected boolean m_bUpdate = false;
    /**
     * Dirty flag for the mutable half: set directly for keys 140–279, or pulled up from children.
     */
    protected boolean m_bMutableUpdate = false;
    /**
     * When true, a Save that gets past its dirty check rewrites the immutable half even if it is
     * clean. It has no effect when neither dirty flag is set, because Save returns before looking
     * at it.
     */
    protected boolean m_bForceUpdateImmutableData = false;
    /**
     * Version the stored immutable data was written with; Load(Context) sets it from the suffix it
     * finds, and CheckUpdateParameters compares it with GetParametersVersion.
     */
    protected int m_updateParamsVersionFrom = 0;

    /**
     * Evaluated per instance. Save and Load(Context) append the key and .txt straight after it, so
     * a replacement path needs a trailing separator.
     */
    protected String m_strStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Per-half emptiness caches. Only ResetCheckFlag puts them back to UNCHECK, so a value changed
     * after a check does not alter the cached answer until then.
     */
    private JSONStringCheckState m_ImmutableJsnStrCheckState = JSONStringCheckState.UNCHECK;
    private JSONStringCheckState m_MutableJsnStrCheckState = JSONStringCheckState.UNCHECK;

    /**
     * Hook run from the constructor; it is expected to create m_saParameters, which most methods
     * use without a null check.
     */
    abstract protected void Init();
    /**
     * Init runs after this class's field initializers but before any subclass field initializers.
     * A subclass field that has an initializer is therefore assigned again after Init has run,
     * overwriting what Init stored there.
     */
    public ObjBase()
    {
        Init();
    }

    /**
     * Empties the map without touching the dirty flags or the emptiness caches.
     */
    public void Clear()
    {
        if ( m_saParameters != null )
            m_saParameters.clear();
    }
    /**
     * Same effect as SetKey: both assign the storage base name.
     */
    public void SetTag( String strTag )
    {
        m_strKey = strTag;
    }

    /**
     * Reports only this object's own immutable flag. A change inside a nested child shows up here
     * only after Save's CheckUpdateByType has pulled it up.
     */
    public boolean IsUpdate()
    {
        return m_bUpdate;
    }

    public void SetForceUpdateImmutableData( boolean forceUpdateImmutableData )
    {
        m_bForceUpdateImmutableData = forceUpdateImmutableData;
    }

    public void SetKey( String strKey )
    {
        m_strKey = strKey;
    }

	/** data part **/
    protected StorageStrategy storageStrategy = StorageStrategy.FILE_SYSTEM;
    protected StorageFormat storageFormat = StorageFormat.JSON_STRING;

    /**
     * Builds a flat JSON object by concatenation, quoting every key and value as strings, e.g.
     * {3:"a",7:"b"} gives {"3":"a","7":"b"}; a null or empty map gives {}. A null value appears as
     * the text null inside quotes.
     */
    public static String MapToJson( SparseArrayCompat<String> map )
    {
        if ( map == null || map.size() == 0 )
            return "{}";
        StringBuffer jsonStr = new StringBuffer("{");
        for(int i = 0 ; i < map.size() ; i++){
            jsonStr.append("\"" + map.keyAt(i) + "\":");
            // The last pair omits the trailing comma.
            if ( i == map.size() - 1 )
                jsonStr.append("\"" + map.valueAt(i) + "\"");
            else
                jsonStr.append("\"" + map.valueAt(i) + "\",");
        }
        jsonStr.append("}");
        return jsonStr.toString();
    }

    /**
     * Same output as the SparseArrayCompat overload, with string keys taken as they are.
     */
    public static String MapToJson( SimpleArrayMap<String, String> map )
    {
        if ( map == null || map.size() == 0 )
            return "{}";
        StringBuffer jsonStr = new StringBuffer("{");
        for(int i = 0 ; i < map.size() ; i++){
            jsonStr.append("\"" + map.keyAt(i) + "\":");
            if ( i == map.size() - 1 )
                jsonStr.append("\"" + map.valueAt( i ) + "\"");
            else
                jsonStr.append("\"" + map.valueAt( i ) + "\",");
        }
        jsonStr.append("}");
        return jsonStr.toString();
    }

    public String getStorageDirectory()
    {
        return m_strStorageDirectory;
    }
    public void setStorageDirectory( String rootPath )
    {
        m_strStorageDirectory = rootPath;
    }


    /**
     * Pre-save hook. The base version only recurses into each nested ObjBase and into the elements
     * of each container, at any key. Save calls it before the dirty check and again after the
     * emptiness caches are reset, so an override runs twice per Save.
     */
    protected void ReadyToSave()
    {
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            Object value = m_saParameters.valueAt(i);
            if ( value instanceof ObjBase )
            {
                ObjBase subValue = (ObjBase)value;
                subValue.ReadyToSave();
            }
            else if ( value instanceof ArrayList )
            {
                // Lists are treated as holding ObjBase; any other element type fails this loop
                // with ClassCastException.
                @SuppressWarnings("unchecked")
                ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                for ( ObjBase subValue : objBaseList )
                {
                    subValue.ReadyToSave();
                }

            }
            else if ( value instanceof SparseArrayCompat )
            {
                @SuppressWarnings("unchecked")
                SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                {
                    ObjBase subValue = objBaseList.valueAt(subIndex);
                    subValue.ReadyToSave();
                }

            }
            else if ( value instanceof SimpleArrayMap )
            {
                @SuppressWarnings("unchecked")
                SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                {
                    ObjBase subValue = objBaseList.valueAt(subIndex);
                    subValue.ReadyToSave();
                }

            }
        }
    }
    /**
     * Version-migration hook called by CheckUpdateParameters. The base version only passes the
     * range on to every nested child, so each subclass upgrades its own fields.
     */
    protected void UpdateParameters( int fromVersion, int toVersion )
    {
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            Object value = m_saParameters.valueAt(i);
            if ( value instanceof ObjBase )
            {
                ObjBase subValue = (ObjBase)value;
                subValue.UpdateParameters( fromVersion, toVersion );
            }
            else if ( value instanceof ArrayList )
            {
                @SuppressWarnings("unchecked")
                ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                for ( ObjBase subValue : objBaseList )
                {
                    subValue.UpdateParameters( fromVersion, toVersion );
                }

            }
            else if ( value instanceof SparseArrayCompat )
            {
                @SuppressWarnings("unchecked")
                SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                {
                    ObjBase subValue = objBaseList.valueAt(subIndex);
                    subValue.UpdateParameters( fromVersion, toVersion );
                }

            }
            else if ( value instanceof SimpleArrayMap )
            {
                @SuppressWarnings("unchecked")
                SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                {
                    ObjBase subValue = objBaseList.valueAt(subIndex);
                    subValue.UpdateParameters( fromVersion, toVersion );
                }

            }
        }
    }

    /**
     * Lets a caller set the stored version by hand before CheckUpdateParameters, e.g. after
     * Load(Object), which does not set it.
     */
    public void SetParametersUpdateVersionFrom( int versionFrom )
    {
        m_updateParamsVersionFrom = versionFrom;
    }

    public int GetParametersUpdateVersionFrom()
    {
        return m_updateParamsVersionFrom;
    }

    /**
     * Example: data found under Key0 records version 0. With GetParametersVersion 1 this runs
     * UpdateParameters(0, 1) and marks both halves dirty, so the next Save writes both halves
     * under the Key1 names. When the versions are equal it clears both flags instead.
     */
    public void CheckUpdateParameters()
    {
        if ( m_updateParamsVersionFrom != GetParametersVersion() )
        {
            UpdateParameters(m_updateParamsVersionFrom, GetParametersVersion());
            m_bUpdate = true;
            m_bMutableUpdate = true;
        }
        else
        {
            m_bUpdate = false;
            m_bMutableUpdate = false;
        }
    }

    /**
     * Current schema version. It becomes the numeric suffix of storage keys when above zero, and
     * Load(Context) searches from it down to 0.
     */
    protected int GetParametersVersion()
    {
        return 1;
    }
    /**
     * Persists the dirty halves. It also returns true when nothing needed writing, and returns
     * false for a null key, for SharedPreferences mode without a Context, or when the strategy is
     * neither value.
     */
    public boolean Save(Context conx)
    {
        if ( m_strKey == null )
            return false;
        // Children are prepared first, so values they change here are counted by the dirty check
        // below.
        ReadyToSave();

        // Pulls dirty state up from nested children into this object's two flags; each call
        // returns at once for a half that is already dirty.
        CheckUpdateByType( true );
        CheckUpdateByType( false );

        // Nothing changed anywhere in the tree, so no file or preference is touched.
        if ( !m_bUpdate && !m_bMutableUpdate )
            return true;
        // Clears the cached emptiness answers throughout the tree, so GetJsonString decides what
        // to write from the current values.
        ResetCheckFlag();

        ReadyToSave();

        // Versioned names: with key Route and version 1 the mutable name is MutableRoute1 and the
        // immutable one Route1. A version of 0 or less adds no suffix.
        String mutableKey = "Mutable" + m_strKey + ( GetParametersVersion() > 0 ? GetParametersVersion() : "" );
        String immutableKey = m_strKey + ( GetParametersVersion() > 0 ? GetParametersVersion() : "" );

        String dataToSave = null;
        String immutableDataToSave = null;
        if ( storageFormat == StorageFormat.JSON_STRING )
        {
            if ( m_bMutableUpdate )
            {
                // Mutable half: keys 100–279 of this object, plus the mutable fields of nested
                // values.
                dataToSave = GetJsonString( new JSONStringer(), true, false );
            }
            {
                // This block runs whether or not the mutable half was built. The immutable half is
                // written when forced, when dirty, or when its .txt file does not exist yet; the
                // existence test uses the file path under either storage strategy.
                String immutablePath = getStorageDirectory() + immutableKey + ".txt";
                File    immutbaleFile = new File( immutablePath );
                if ( m_bForceUpdateImmutableData || m_bUpdate || !immutbaleFile.exists() ) {
                    immutableDataToSave = GetJsonString( new JSONStringer(), true, true );
                }
            }
        }
        else if ( storageFormat == StorageFormat.DATA_BUFFER )
        {

        }

        if ( storageStrategy == StorageStrategy.FILE_SYSTEM )
        {
            // Each half goes to its own path through Obj4BaseSharedPreferences. A half that is
            // clean is not written, so its previous copy stays as it was.
            if ( dataToSave != null ) {
                String mutablePath = getStorageDirectory() + mutableKey + ".txt";
                Obj4BaseSharedPreferences preferences = new Obj4BaseSharedPreferences( mutablePath );
                preferences.save( dataToSave );
            }
            if ( immutableDataToSave != null ) {
                String immutablePath = getStorageDirectory() + immutableKey + ".txt";
                Obj4BaseSharedPreferences preferences = new Obj4BaseSharedPreferences( immutablePath );
                preferences.save( immutableDataToSave );
            }
            // Flags are cleared across the whole tree after the writes, and the method returns
            // true.
            ResetUpdateFlag();
            return true;
        }
        else if ( storageStrategy == StorageStrategy.SHARED_PREFERENCES )
        {
            SharedPreferences oSharedPreferences = null;
            // Returning here skips ResetUpdateFlag, so the dirty flags stay set for a later Save.
            if ( null == conx )
                return false;
            if ( dataToSave != null )
            {
                // Each half lives in a preferences file named after its key, holding one entry of
                // the same name. The lock on the returned instance keeps this edit and its commit
                // together against other code that locks the same instance.
                oSharedPreferences = conx.getSharedPreferences( mutableKey, Context.MODE_MULTI_PROCESS );
                synchronized ( oSharedPreferences )
                {
                    SharedPreferences.Editor editor = oSharedPreferences.edit();
                    editor.putString( mutableKey, dataToSave );
                    // commit writes synchronously and reports whether it succeeded.
                    boolean result = editor.commit();
                    if ( result )
                        m_bMutableUpdate = false;
                }
            }
            if ( immutableDataToSave != null )
            {
                oSharedPreferences = conx.getSharedPreferences( immutableKey, Context.MODE_MULTI_PROCESS );
                synchronized ( oSharedPreferences )
                {
                    SharedPreferences.Editor editor = oSharedPreferences.edit();
                    editor.putString( immutableKey, immutableDataToSave );
                    boolean result = editor.commit();
                    // A successful immutable commit also clears the mutable flag.
                    if ( result ) {
                        m_bUpdate = false;
                        m_bMutableUpdate = false;
                    }
                }
            }
            // Clears every flag in the tree, whatever the commit results above were.
            ResetUpdateFlag();
            return true;
        }
        return false;
    }

    /**
     * Loads from an in-memory source: JSON text or a JSONObject replaces all values, and a
     * JSONArray goes to LoadArrayList. Returns false for null, unparseable text or any other type.
     * For a JSONArray it returns true whatever LoadArrayList returns.
     */
    public boolean Load( Object oIn )
    {
        boolean oRes = false;
        if ( oIn == null )
            return oRes;
        else if ( oIn instanceof String )
        {
            JSONObject jso;
            try {
                jso = new JSONObject( (String) oIn );
                SetValue( jso );
                oRes = true;
            } catch (JSONException e) {
            }
        }
        else if ( oIn instanceof JSONObject )
        {
            SetValue( (JSONObject) oIn );
            oRes = true;
        }
        else if ( oIn instanceof JSONArray )
        {
            LoadArrayList( (JSONArray) oIn );
            oRes = true;
        }
        // Reached for every non-null input, including failed parses, so the object counts as clean
        // afterwards; m_updateParamsVersionFrom is left unchanged.
        ResetUpdateFlag();
        return oRes;
    }
    /**
     * Hook for list-shaped input; the base version ignores the array.
     */
    protected boolean LoadArrayList( JSONArray oja )
    {
        return false;
    }

    /** In SharedPreferences mode, whether Save stored data under key; false in the other modes. */
    private boolean isInPreferences( Context conx, String key )
    {
        return storageStrategy == StorageStrategy.SHARED_PREFERENCES && conx != null
                && conx.getSharedPreferences( key, Context.MODE_MULTI_PROCESS ).contains( key );
    }
    /**
     * Looks for the newest stored copy at or below the current version, for the mutable and the
     * immutable data on their own: a file, or in SharedPreferences mode a stored key. The version
     * found for the immutable copy becomes the upgrade source.
     */
    public boolean Load( Context conx )
    {
		if ( m_strKey == null )
            return false;

        String mutableKey = "Mutable" + m_strKey;
        String immutableKey = m_strKey;

        int index = 0;
        // Index 0 matches the key with no suffix. If no copy exists, mutableKey keeps no suffix.
        for ( index = GetParametersVersion(); index >= 0; index-- )
        {
            // Example with version 2 and key Route: tries MutableRoute2.txt, MutableRoute1.txt,
            // then MutableRoute.txt. It stops at the first name found as a file or, in
            // SharedPreferences mode, as a stored entry.
            String path = getStorageDirectory() + mutableKey + ( index > 0 ? index : "" ) + ".txt";
            File file = new File( path );
            if ( file.exists() || isInPreferences( conx, mutableKey + ( index > 0 ? index : "" ) ) )
            {
                mutableKey += ( index > 0 ? index : "" );
                break;
            }
        }
        // This search runs on its own, so the two halves may come from different versions, e.g.
        // Route1 together with MutableRoute2.
        for ( index = GetParametersVersion(); index >= 0; index-- )
        {
            String path =  getStorageDirectory() + immutableKey + ( index > 0 ? index : "" ) + ".txt";
            File file = new File( path );
            if ( file.exists() || isInPreferences( conx, immutableKey + ( index > 0 ? index : "" ) ) )
            {
                immutableKey += ( index > 0 ? index : "" );
                // If no immutable copy is found, m_updateParamsVersionFrom keeps its old value.
                m_updateParamsVersionFrom = index;
                break;
            }
        }

        // Both strings stay null when nothing was read.
        String dataStr = null;
        String mutableDataStr = null;
        if ( storageStrategy == StorageStrategy.FILE_SYSTEM )
        {
            // The reads use whatever names the searches left, which are the unsuffixed names when
            // nothing was found.
            String immutablePath = getStorageDirectory() + immutableKey + ".txt";
            String mutablePath = getStorageDirectory() + mutableKey + ".txt";
            Obj4BaseSharedPreferences preferences = new Obj4BaseSharedPreferences( immutablePath );
            dataStr = preferences.load();
            Obj4BaseSharedPreferences mutablePreferences = new Obj4BaseSharedPreferences( mutablePath );
            mutableDataStr = mutablePreferences.load();
        }
        else if ( storageStrategy == StorageStrategy.SHARED_PREFERENCES )
        {
            // In this mode a missing Context returns false before any read, although the search
            // above may already have updated m_updateParamsVersionFrom.
            if ( null == conx )
                return false;

            dataStr = conx.getSharedPreferences( immutableKey, Context.MODE_MULTI_PROCESS ).getString( immutableKey, null );
            mutableDataStr = conx.getSharedPreferences( mutableKey, Context.MODE_MULTI_PROCESS ).getString( mutableKey, null );
        }

        // Fails only when both halves are missing or empty; one half alone is enough to load.
        if ( ( dataStr == null || dataStr.length() == 0 ) && ( mutableDataStr == null || mutableDataStr.length() == 0 ) )
            return false;

        if ( storageFormat == StorageFormat.JSON_STRING )
        {
            try {
                JSONObject jso = null;
                // Immutable half first: SetValue(JSONObject) clears the map, so the mutable half
                // has to be merged in afterwards or it would be wiped.
                if ( dataStr != null && dataStr.length() > 0 ) {
                    jso = new JSONObject(dataStr);
                    SetValue(jso);
                }
                // Mutable values fill keys the immutable half lacks. For nested objects and lists
                // they are deep-merged into the JSON the immutable half produced.
                if ( mutableDataStr != null && mutableDataStr.length() > 0 ) {
                    jso = new JSONObject(mutableDataStr);
                    SetMutableValue(jso);
                }
                // Compares the recorded version with the current one; an older copy triggers
                // UpdateParameters and marks both halves dirty.
                CheckUpdateParameters();
                return true;
            } catch (JSONException e) {
                // On malformed JSON, the map keeps whatever was set before the failure, and false
                // is returned.
                e.printStackTrace();
            }
        }
        else if ( storageFormat == StorageFormat.DATA_BUFFER )
        {

        }
        return false;
    }
    /**
     * Maps a key to its dirty flag: 0–99 mark the immutable half and 140–279 the mutable half.
     * Keys 100–139, 280 and up, and negative keys mark nothing; nested values at 100–139 have
     * their own flags, pulled up at save time.
     */
    private void ValueChangedForKey( int nKey )
    {
        if ( nKey >= OB_TYPE_Int && nKey < OB_TYPE_Array )
            m_bUpdate = true;
        else if ( nKey < OB_TYPE_Array || nKey >= OB_TYPE_Mutable_Int )
        {
            if ( nKey < OB_TYPE_Temp && nKey >= OB_TYPE_Mutable_Int )
                m_bMutableUpdate = true;
        }
    }
    /**
     * Stores a value given as text, converting it by key range. E.g. SetValue(35, "2.5") stores
     * Double 2.5 and SetValue(5, "7") stores Integer 7, while keys 70–139 and 210 and up keep the
     * string. Equality is tested on string forms, so "7" over a stored 7 counts as no change. Null
     * or empty text removes the key.
     */
    public void SetValue(int nKey, String strValue) {
        String strValueOld = GetValue(nKey);
        if (((strValue == null) && (strValueOld == null)) || ((strValue != null) && strValue.equals(strValueOld)))
            return;
        // The flag is set before conversion, so text that fails to parse, e.g. "x" for an int key,
        // leaves the half dirty while the old value stays in place.
        ValueChangedForKey( nKey );
        if (strValue != null && strValue.length() != 0) {
            try {
                if (nKey >= OB_TYPE_Int && nKey < OB_TYPE_Double ||
                        nKey >= OB_TYPE_Mutable_Int && nKey < OB_TYPE_Mutable_Double ) {
                    // Integer.valueOf yields an Integer, which resolves to the Object overload
                    // rather than the int one, so no second comparison through GetInt happens.
                    SetValue(nKey, Integer.valueOf(strValue));
                } else if ((nKey >= OB_TYPE_Double) && (nKey < OB_TYPE_Boolean) ||
                        (nKey >= OB_TYPE_Mutable_Double) && (nKey < OB_TYPE_Mutable_Boolean) ) {
                    SetValue(nKey, Double.valueOf(strValue));
                } else if ((nKey >= OB_TYPE_Boolean) && (nKey < OB_TYPE_String) ||
                        (nKey >= OB_TYPE_Mutable_Boolean) && (nKey < OB_TYPE_Mutable_String) ) {
                    SetValue(nKey, Boolean.valueOf(strValue));
                } else if ((nKey >= OB_TYPE_String) && (nKey < OB_TYPE_Mutable_Int) ||
                        (nKey >= OB_TYPE_Mutable_String) ) {
                    // Negative keys match none of these branches, so nothing is stored for them.
                    m_saParameters.put(nKey, strValue);
                }
            } catch (Exception ignored) {
            }
        } else if (m_saParameters.get(nKey) != null) {
            // Reached only for null or empty text.
            m_saParameters.remove(nKey);
        }
    }

    /**
     * Compares through GetInt, which gives -1 for a missing key, so SetValue(k, -1) on an absent
     * key stores nothing. Otherwise the boxed value goes to the Object overload.
     */
    public void SetValue(int nKey, int nVaule) {
        int nValueOld = GetInt(nKey);

        if (nValueOld == nVaule)
            return;
        SetValue(nKey, Integer.valueOf(nVaule));
    }

    /**
     * Same pattern with GetDouble's -1.0 default and an exact == comparison.
     */
    public void SetValue(int nKey, double dVaule) {
        double dValueOld = GetDouble(nKey);
        if (dValueOld == dVaule)
            return;
        SetValue(nKey, Double.valueOf(dVaule));
    }

    /**
     * Same pattern with Getboolean's false default, so setting false on an absent key stores
     * nothing.
     */
    public void SetValue(int nKey, boolean bVaule) {
        boolean bValueOld = Getboolean(nKey);
        if (bValueOld == bVaule)
            return;
        SetValue(nKey, Boolean.valueOf(bVaule));
    }

    /**
     * Setter that each typed overload ends in. equals decides whether anything changed; then the
     * key's dirty flag is set and the value is stored as given, or removed when null. A stored
     * child is kept by reference, so later changes inside it show up only through its own flags.
     */
    public void SetValue(int nKey, Object object) {
        Object objOld = GetObject(nKey);
        if ((objOld != null && objOld.equals(object)) || (objOld == null && object == null))
            return;
        ValueChangedForKey(nKey);
        if (object == null) {
            if (m_saParameters.get(nKey) != null) {
                m_saParameters.remove(nKey);
            }
        } else {
            m_saParameters.put(nKey, object);
        }
    }

    /**
     * Replaces all values with the object's entries, parsing each name as an int key. Values keep
     * the types the JSON parser produced, such as Integer, String, JSONObject or JSONArray, and
     * flags are not touched. A name that is not a number throws NumberFormatException out of the
     * method, since only JSONException is caught.
     */
    public void SetValue( JSONObject jso )
    {
        if ( jso == null )
            return;
        m_saParameters.clear();
        Iterator<String> itKey = jso.keys();
        try
        {
            while( itKey.hasNext() )
            {
                String strKey = itKey.next();
                m_saParameters.put( Integer.parseInt( strKey ), jso.get( strKey ) );
            }
        }
        catch( JSONException e )
        {

        }
    }

    /**
     * Overlays the mutable half on the values already loaded. An absent key is added, an existing
     * JSONObject or JSONArray receives a deep merge, and an existing value of any other type is
     * kept.
     */
    private void SetMutableValue( JSONObject jso ){
        if (jso == null) {
            return;
        }
        Iterator<String> itKey = jso.keys();
        try {
            while (itKey.hasNext()) {
                String strKey = itKey.next();
                Object curObj = m_saParameters.get(Integer.parseInt(strKey));
                if (curObj == null) {
                    m_saParameters.put(Integer.parseInt(strKey), jso.get(strKey));
                }
                else {
                    Object sourceObj = jso.get(strKey);
                    if (curObj instanceof JSONObject) {
                        // The source is cast to the stored value's type, so a mismatch throws
                        // ClassCastException.
                        Merge((JSONObject) sourceObj, (JSONObject) curObj);
                    } else if (curObj instanceof JSONArray) {
                        Merge((JSONArray) sourceObj, (JSONArray) curObj);
                    }
                }
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Deep merge in place: keys missing from the target are copied, nested objects and arrays
     * recurse, and scalars overwrite. E.g. source {"a":1,"b":{"c":2}} merged into target
     * {"b":{"d":3}} leaves a target with a set to 1 and b holding both c and d.
     */
    private void Merge(JSONObject sourceJso, JSONObject targetJso) {
        Iterator<String> iter = sourceJso.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object sourceObj = sourceJso.get(key);
                Object targetObj = null;
                if (targetJso.has(key))
                    targetObj = targetJso.get(key);
                if (targetObj == null) {
                    targetJso.put(key, sourceObj);
                }
                else {
                    if (sourceObj instanceof JSONObject) {
                        Merge((JSONObject) sourceObj, (JSONObject) targetObj);
                    } else if (sourceObj instanceof JSONArray) {
                        Merge((JSONArray) sourceObj, (JSONArray) targetObj);
                    } else {
                        targetJso.remove(key);
                        targetJso.put(key, sourceObj);
                    }
                }
            } catch (JSONException e) {
                // A failing key is logged and skipped; the remaining keys are still merged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each source element is read in the form GetJsonString writes for mutable lists, {"index":
     * {...}}, and the index picks the target element to merge into. E.g. [{"2":{"x":1}}] merges x
     * into target element 2. An index at or past the target length appends the object at the end
     * rather than at that index.
     */
    private void Merge(JSONArray sourceJsoArray, JSONArray targetObjJsoArray) {
        for (int index = 0; index < sourceJsoArray.length(); index ++) {
            try {
                JSONObject sourceObjIndex = (JSONObject) sourceJsoArray.get(index);
                Iterator<String> sourceIndexKeys = sourceObjIndex.keys();
                // Only the first key of each element is used.
                if (sourceIndexKeys.hasNext()) {
                    String indexString = sourceIndexKeys.next();
                    int subIndex = Integer.valueOf(indexString);
                    JSONObject sourceObj = (JSONObject)sourceObjIndex.get(indexString);
                    if (subIndex < targetObjJsoArray.length()) {
                        JSONObject targetObj = (JSONObject)targetObjJsoArray.get(subIndex);
                        Merge(sourceObj, targetObj);
                    }
                    else {
                        targetObjJsoArray.put(sourceObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Flat snapshot used by SaveList: every value, nested or not, is written as its toString text,
     * so numbers and booleans come out as strings.
     */
    public JSONObject GetJson()
    {
        JSONObject jso = new JSONObject();
        try
        {
            for ( int i = 0; i < m_saParameters.size(); i++ )
            {
                int nKey = m_saParameters.keyAt( i );
                String strValue = m_saParameters.valueAt( i ).toString();
                jso.put(String.valueOf( nKey ), strValue );
            }
        }
        catch ( JSONException e )
        {
            // A failed put yields null rather than a partial object.
            jso = null;
        }
        return jso;
    }

    /**
     * True when every element's half is empty; an empty list counts as empty.
     */
    private boolean CheckJsonStringForArrayEmpty( ArrayList<ObjBase> objBaseList, boolean immutableData )
    {
        boolean ret = true;
        for ( ObjBase subValue : objBaseList )
        {
            if ( !subValue.CheckJsonStringForParamsEmpty( immutableData ) )
            {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Same rule for the values of a sparse array.
     */
    private boolean CheckJsonStringForArrayEmpty( SparseArrayCompat<ObjBase> objBaseList, boolean immutableData )
    {
        boolean ret = true;
        for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
        {
            ObjBase subValue = objBaseList.valueAt(subIndex);
            if ( !subValue.CheckJsonStringForParamsEmpty( immutableData ) )
            {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Same rule for the values of a string-keyed map.
     */
    private boolean CheckJsonStringForArrayEmpty( SimpleArrayMap<String, ObjBase> objBaseList, boolean immutableData )
    {
        boolean ret = true;
        for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
        {
            ObjBase subValue = objBaseList.valueAt(subIndex);
            if ( !subValue.CheckJsonStringForParamsEmpty( immutableData ) )
            {
                ret = false;
                break;
            }
        }
        return ret;
    }
    /**
     * Returns whether the chosen half is dirty here or in any nested child under keys 100–139, and
     * stores a positive answer in this object's flag. Example: a list element whose mutable string
     * changed has m_bMutableUpdate set, so the parent's call with false sets the parent's
     * m_bMutableUpdate and returns true.
     */
    private boolean CheckUpdateByType( boolean immutableData )
    {
        boolean ret = true;
        if ( immutableData )
        {
            // Already dirty, so the children need not be scanned.
            if ( m_bUpdate )
                return ret;
        }
        else
        {
            if ( m_bMutableUpdate )
                return ret;
        }
        boolean bBreak = false;
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            int nKey = m_saParameters.keyAt( i );
            if ( nKey >= OB_TYPE_Array && nKey < OB_TYPE_Mutable_Int ) {
                Object value = m_saParameters.get(nKey);
                if ( value instanceof ObjBase )
                {
                    ObjBase subValue = (ObjBase)value;
                    if ( subValue.CheckUpdateByType( immutableData ) )
                    {
                        bBreak = true;
                        break;
                    }
                }
                else if (value instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                    for ( ObjBase subValue : objBaseList )
                    {
                        if ( subValue.CheckUpdateByType( immutableData ) )
                        {
                            // Leaves only the element loop; the outer scan goes on, which does not
                            // change the result.
                            bBreak = true;
                            break;
                        }
                    }

                } else if (value instanceof SparseArrayCompat) {
                    @SuppressWarnings("unchecked")
                    SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        if ( subValue.CheckUpdateByType( immutableData ) )
                        {
                            bBreak = true;
                            break;
                        }
                    }

                } else if (value instanceof SimpleArrayMap) {
                    @SuppressWarnings("unchecked")
                    SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        if ( subValue.CheckUpdateByType( immutableData ) )
                        {
                            bBreak = true;
                            break;
                        }
                    }

                }
            }
        }
        if ( bBreak )
        {
            if ( immutableData )
                m_bUpdate = true;
            else
                m_bMutableUpdate = true;
        }
        else
            ret = false;
        return ret;
    }

    /**
     * Clears both flags here and in every nested child under keys 100–279. Save and Load(Object)
     * call it so that the whole tree starts clean.
     */
    protected void ResetUpdateFlag()
    {
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            int nKey = m_saParameters.keyAt( i );
            if ( nKey >= OB_TYPE_Array && nKey < OB_TYPE_Temp ) {
                Object value = m_saParameters.get(nKey);
                if ( value instanceof ObjBase )
                {
                    ObjBase subValue = (ObjBase)value;
                    subValue.ResetUpdateFlag();
                }
                else if (value instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                    for ( ObjBase subValueT : objBaseList )
                    {
                        subValueT.ResetUpdateFlag();
                    }

                } else if (value instanceof SparseArrayCompat) {
                    @SuppressWarnings("unchecked")
                    SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        subValue.ResetUpdateFlag();
                    }

                } else if (value instanceof SimpleArrayMap) {
                    @SuppressWarnings("unchecked")
                    SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        subValue.ResetUpdateFlag();
                    }

                }
            }
        }
        m_bUpdate = false;
        m_bMutableUpdate = false;
    }

    /**
     * Invalidates the emptiness caches here and in nested children under keys 100–279, so
     * CheckJsonStringForParamsEmpty rescans.
     */
    private void ResetCheckFlag()
    {
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            int nKey = m_saParameters.keyAt( i );
            if ( nKey >= OB_TYPE_Array && nKey < OB_TYPE_Temp ) {
                Object value = m_saParameters.get(nKey);
                if ( value instanceof ObjBase )
                {
                    ObjBase subValue = (ObjBase)value;
                    subValue.ResetCheckFlag();
                }
                else if (value instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                    for ( ObjBase subValueT : objBaseList )
                    {
                        subValueT.ResetCheckFlag();
                    }

                } else if (value instanceof SparseArrayCompat) {
                    @SuppressWarnings("unchecked")
                    SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        subValue.ResetCheckFlag();
                    }

                } else if (value instanceof SimpleArrayMap) {
                    @SuppressWarnings("unchecked")
                    SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                    for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                    {
                        ObjBase subValue = objBaseList.valueAt(subIndex);
                        subValue.ResetCheckFlag();
                    }

                }
            }
        }
        m_ImmutableJsnStrCheckState = JSONStringCheckState.UNCHECK;
        m_MutableJsnStrCheckState = JSONStringCheckState.UNCHECK;
    }

    /**
     * Decides whether a half would serialize to nothing. Any plain value in the half's key range
     * (0–139 immutable, 100–279 mutable) makes it non-empty, while a nested object or container
     * counts only if some child is non-empty. The answer is cached until ResetCheckFlag.
     */
    private boolean CheckJsonStringForParamsEmpty( boolean immutableData )
    {
        boolean ret = true;
        if ( immutableData )
        {
            if ( m_ImmutableJsnStrCheckState != JSONStringCheckState.UNCHECK )
            {
                if ( m_ImmutableJsnStrCheckState == JSONStringCheckState.EMPTY )
                    ret = true;
                else
                    ret = false;
                return ret;
            }
        }
        else
        {
            if ( m_MutableJsnStrCheckState != JSONStringCheckState.UNCHECK )
            {
                if ( m_MutableJsnStrCheckState == JSONStringCheckState.EMPTY )
                    ret = true;
                else
                    ret = false;
                return ret;
            }
        }

        // The immutable range includes nested keys 100–139, matching the keys GetJsonString writes
        // for that half.
        int begin, end;
        if ( immutableData )
        {
            begin = OB_TYPE_Int;
            end = OB_TYPE_Mutable_Int;
        }
        else
        {
            begin = OB_TYPE_Array;
            end = OB_TYPE_Temp;
        }
        for ( int i = 0; i < m_saParameters.size(); i++ ) {
            int nKey = m_saParameters.keyAt( i );
            if ( nKey >= begin && nKey < end ) {
                Object value = m_saParameters.get(nKey);
                if ( value instanceof ObjBase )
                {
                    ObjBase subValue = (ObjBase)value;
                    if ( !subValue.CheckJsonStringForParamsEmpty( immutableData ) )
                    {
                        ret = false;
                        break;
                    }
                }
                else if (value instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                    if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                    {
                        ret = false;
                        break;
                    }
                } else if (value instanceof SparseArrayCompat) {
                    @SuppressWarnings("unchecked")
                    SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                    if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                    {
                        ret = false;
                        break;
                    }
                } else if (value instanceof SimpleArrayMap) {
                    @SuppressWarnings("unchecked")
                    SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                    if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                    {
                        ret = false;
                        break;
                    }
                }
                else
                {
                    // Any non-container value in range counts as content.
                    ret = false;
                    break;
                }
            }
        }
        if ( immutableData )
        {
            if ( ret )
                m_ImmutableJsnStrCheckState = JSONStringCheckState.EMPTY;
            else
                m_ImmutableJsnStrCheckState = JSONStringCheckState.UMEMPTY;
        }
        else
        {
            if ( ret )
                m_MutableJsnStrCheckState = JSONStringCheckState.EMPTY;
            else
                m_MutableJsnStrCheckState = JSONStringCheckState.UMEMPTY;
        }
        return ret;
    }

    /**
     * Writes one half of this object as a JSON object into the shared stringer. Nested children
     * write into the same stringer, and only the outermost call passes getString true to get the
     * text back. An empty half writes nothing, not even {}.
     */
    public String GetJsonString( JSONStringer jsonStringer, boolean getString, boolean immutableData )
    {
        try {
            // Returning before object() keeps an empty child from adding anything, which is why
            // callers test emptiness before writing a key.
            if ( CheckJsonStringForParamsEmpty( immutableData ) )
                return getString?jsonStringer.toString():null;
            jsonStringer.object();

            for ( int i = 0; i < m_saParameters.size(); i++ ) {
                int nKey = m_saParameters.keyAt( i );
                // Skips keys 280 and up in both halves, keys below 100 in the mutable half, and
                // keys 140 and up in the immutable half. E.g. key 150 is written only in the
                // mutable half and key 110 in both.
                if ( nKey >= OB_TYPE_Temp || ( !immutableData && nKey < OB_TYPE_Array ) || ( immutableData && nKey >= OB_TYPE_Mutable_Int ) )
                    continue;
                Object value = m_saParameters.valueAt( i );
                // Keys from the half's string range upward, and nested keys 100–139, are tested
                // for containers; lower keys are written as plain values.
                int strType = immutableData ? OB_TYPE_String : OB_TYPE_Mutable_String;
                boolean arrayOrObj = ( nKey >= OB_TYPE_Array && nKey < OB_TYPE_Mutable_Int  );
                if ( nKey >= strType || arrayOrObj ) {
                    if ( value instanceof ObjBase )
                    {
                        ObjBase subValue = (ObjBase)value;
                        if ( !subValue.CheckJsonStringForParamsEmpty( immutableData ) ) {
                            jsonStringer.key(String.valueOf(nKey));
                            subValue.GetJsonString( jsonStringer, false, immutableData );
                        }
                    }
                    else if (value instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ObjBase> objBaseList = (ArrayList<ObjBase>)value;
                        if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                        {
                            jsonStringer.key(String.valueOf(nKey));
                            jsonStringer.array();
                            int index = 0;
                            for ( ObjBase subValue : objBaseList )
                            {
                                // In the mutable half, each non-empty element is wrapped as
                                // {"index": {...}} and empty ones are skipped, so Merge(JSONArray)
                                // can put each entry back on the right element. E.g. three
                                // elements where only element 2 has mutable data give
                                // [{"2":{...}}]. In the immutable half, elements are written bare.
                                boolean addIndex = false;
                                if ( !immutableData && !subValue.CheckJsonStringForParamsEmpty( immutableData ) ) {
                                    jsonStringer.object();
                                    jsonStringer.key( String.valueOf( index ) );
                                    addIndex = true;
                                }
                                subValue.GetJsonString( jsonStringer, false, immutableData );
                                if ( addIndex )
                                    jsonStringer.endObject();
                                // The index counts every element, including skipped ones, so it
                                // stays equal to the list position.
                                ++index;
                            }
                            jsonStringer.endArray();
                        }

                    } else if (value instanceof SparseArrayCompat) {
                        @SuppressWarnings("unchecked")
                        SparseArrayCompat<ObjBase> objBaseList = (SparseArrayCompat<ObjBase>)value;
                        if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                        {
                            jsonStringer.key( String.valueOf( nKey ) );
                            jsonStringer.array();
                            for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                            {
                                ObjBase subValue = objBaseList.valueAt(subIndex);
                                boolean addIndex = false;
                                if ( !immutableData && !subValue.CheckJsonStringForParamsEmpty( immutableData ) ) {
                                    jsonStringer.object();
                                    // The index is the position in the sparse array, not its key.
                                    jsonStringer.key( String.valueOf( subIndex ) );
                                    addIndex = true;
                                }
                                subValue.GetJsonString( jsonStringer, false, immutableData );
                                if ( addIndex )
                                    jsonStringer.endObject();
                            }
                            jsonStringer.endArray();
                        }

                    } else if (value instanceof SimpleArrayMap) {
                        @SuppressWarnings("unchecked")
                        SimpleArrayMap<String, ObjBase> objBaseList = (SimpleArrayMap<String, ObjBase>)value;
                        if ( !CheckJsonStringForArrayEmpty( objBaseList, immutableData ) )
                        {
                            jsonStringer.key( String.valueOf( nKey ) );
                            jsonStringer.array();
                            for ( int subIndex = 0; subIndex < objBaseList.size(); subIndex++ )
                            {
                                ObjBase subValue = objBaseList.valueAt(subIndex);
                                boolean addIndex = false;
                                if ( !immutableData && !subValue.CheckJsonStringForParamsEmpty( immutableData ) ) {
                                    jsonStringer.object();
                                    // The index is the position in the map's internal order, not
                                    // the string key.
                                    jsonStringer.key( String.valueOf( subIndex ) );
                                    addIndex = true;
                                }
                                subValue.GetJsonString( jsonStringer, false, immutableData );
                                if ( addIndex )
                                    jsonStringer.endObject();
                            }
                            jsonStringer.endArray();
                        }

                    }
                    else {
                        // plain values (e.g. strings) are written directly
                        jsonStringer.key(String.valueOf(nKey));
                        jsonStringer.value(value);
                    }

                }
                else {
                    // Low-range values of the half (its ints, doubles and booleans) go straight to
                    // the stringer.
                    jsonStringer.key(String.valueOf(nKey));
                    jsonStringer.value(value);
                }
            }
            jsonStringer.endObject();
            return getString?jsonStringer.toString():null;
        } catch (JSONException e) {
            // A stringer error is logged and null is returned.
            e.printStackTrace();
            return null;
        }


    }
    /**
     * Returns null for a missing key or when the map has not been created.
     */
    public Object GetObject(int nKey)
    {
        Object o = null;
        if ( m_saParameters != null )
        {
            try
            {
                o = m_saParameters.get( nKey );
            }
            catch( Exception e )
            {

            }
        }

        return o;
    }

    /**
     * String form of any stored value, e.g. Integer 7 gives "7" and a JSONArray its JSON text;
     * null when absent.
     */
    public String GetValue( int nKey )
    {
        Object strObject = null;
        strObject = GetObject( nKey );

        if ( strObject != null )
            return strObject.toString();
        return null;
    }
    /**
     * False for a missing key or for any value that is neither a Boolean nor a String. A String is
     * true only for "true", in any letter case.
     */
    public boolean Getboolean( int nKey )
    {
        boolean value = false;
        if ( m_saParameters != null )
        {
			Object oValue = GetObject( nKey );
			if ( oValue != null )
            {
				try
                {
                    if ( oValue instanceof Boolean )
                        value = (Boolean)oValue;
                    else if ( oValue instanceof String )
                        value = Boolean.valueOf( (String)oValue );
                }
                catch( Exception e )
                {
						
                }
			}
        }
        return value;
    }
	/**
	 * -1 when missing or unconvertible. Only Integer values and numeric Strings convert, so a Long
	 * or Double read from JSON also gives -1.
	 */
	public int GetInt( int nKey )
    {
        int value = -1;
        if ( m_saParameters != null )
        {
            Object oValue = GetObject( nKey );
            if ( oValue != null )
            {
                try
                {
                    if ( oValue instanceof Integer )
                    value = (Integer)oValue;
                    else if ( oValue instanceof String )
                        value = Integer.valueOf( (String)oValue );
                }
                catch( Exception e )
                {
                }
            }
        }
        return value;
    }
    /**
     * -1.0 when missing or unconvertible.
     */
    public double GetDouble( int nKey )
    {
        double value = -1.0;
        if ( m_saParameters != null )
        {
            Object oValue = GetObject( nKey );
            if ( oValue != null )
            {
                try
                {
                    // a whole number comes back from JSON as an Integer
                    if ( oValue instanceof Number )
                    value = ((Number)oValue).doubleValue();
                    else if ( oValue instanceof String )
                    value = Double.valueOf( (String)oValue );
                }
                catch( Exception e )
                {

                }
            }
        }
        return value;
    }
	

    /**
     * Parses the value's text with Gson, e.g. a stored JSONArray [1,2,3] or the string "[1,2,3]"
     * becomes a list of 1, 2 and 3. Returns null when the value is absent, empty or unparseable.
     */
    public ArrayList<Integer> GetIntArray( int nKey )
    {
        ArrayList<Integer> pnRes = null;
        String strJson = GetValue( nKey );
        if ( strJson == null || strJson.length() == 0 )
            return pnRes;
        try
        {
            Gson gson = new Gson();
            pnRes = gson.fromJson( strJson, new TypeToken<ArrayList<Integer>>(){}.getType() );
        }
        catch( Exception e )
        {

        }
        return pnRes;
    }

    /**
     * Stores each element's flat GetJson snapshot as one JSON array text under strKey, in a
     * SharedPreferences file of the same name. A null or empty list returns before anything is
     * built; a null key or Context returns after.
     */
    public static void SaveList( ArrayList<ObjBase> oList, String strKey, Context conx )
    {
        if ( oList == null || oList.size() == 0 )
            return;
        JSONArray ojsA = new JSONArray();
        for ( int i = 0; i < oList.size(); i++ )
            ojsA.put( oList.get( i ).GetJson() );
        String strJson = ojsA.toString();
        if ( strKey == null || strJson == null || conx == null )
            return;
        SharedPreferences oSharedPreferences = conx.getSharedPreferences( strKey, Context.MODE_MULTI_PROCESS );
        synchronized ( oSharedPreferences )
        {
            SharedPreferences.Editor editor = oSharedPreferences.edit();
            editor.putString( strKey, strJson );
            editor.commit();
        }


    }
    /**
     * Returns null for a null key or Context, a missing entry, or text that is not a JSON array;
     * otherwise it returns a new, empty ArrayList.
     */
    public static ArrayList<ObjBase> LoadList( String strKey, Context conx )
    {
        ArrayList<ObjBase> oRes = null;
        if ( strKey == null || conx == null )
            return oRes;
        SharedPreferences oSharedPreferences = conx.getSharedPreferences( strKey, Context.MODE_MULTI_PROCESS );
        String sJo = oSharedPreferences.getString( strKey, null );
        if ( sJo == null )
            return oRes;
        try
        {
            new JSONArray( sJo );
            oRes = new ArrayList<ObjBase>();

        }
        catch( JSONException e )
        {

        }
        return oRes;
    }
    /**
     * Counterpart of GetIntArray's parsing: Gson turns the list 1, 2, 3 into the text [1,2,3].
     */
    public static String IntArray2Jsong( ArrayList<Integer> pnList )
    {
        Gson gson = new Gson();
        return gson.toJson( pnList );
    }

}
