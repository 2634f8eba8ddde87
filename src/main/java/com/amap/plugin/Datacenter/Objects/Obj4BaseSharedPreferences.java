/*
 * Persists one string, typically JSON, to a file at a given path and reads it back whole. Each
 * instance looks its path up in a process-wide static cache, so all instances for one path share
 * one PreferencesAccess and its file handle. save rewrites the file from the start and trims it to
 * the new length. load returns the full contents decoded as UTF-8. close drops the path from the
 * cache and releases the handle.
 */
package com.amap.plugin.Datacenter.Objects;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class Obj4BaseSharedPreferences
{
	/**
	 * Shared by every instance and keyed by the path string exactly as passed to the constructor,
	 * so two spellings of the same file get separate entries.
	 */
	private static PreferencesCache gCache = new PreferencesCache();
	
	private static class PreferencesAccess
	{
		/**
		 * Opened lazily. save opens and closes it on each call, while read opens it and leaves it
		 * open for later calls to reuse.
		 */
		private RandomAccessFile m_fout = null;
		private String m_path = null;
				
		public PreferencesAccess(String path)
		{
			m_path = new String(path);
		}
		
		public String getPath() { return m_path; }
		
 		public void save(String str)
		{
			synchronized (this)
			{
				try
				{
					if( m_fout == null )
					{
						checkFileExists();
						m_fout = new RandomAccessFile(m_path, "rw");
					}
	
					// Writing from offset 0 and then setting the length to the byte count removes
					// any tail of longer earlier content; e.g. writing 10 bytes over a 25-byte
					// file leaves exactly 10 bytes.
					m_fout.seek(0);
					byte[] str_bytes = str.getBytes("UTF-8");
					
					m_fout.write( str_bytes );
					m_fout.setLength( str_bytes.length );
						
					m_fout.close();
					
					m_fout = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs even after an IOException so a half-opened handle is released; after a
					// normal write m_fout is already null and this does nothing.
					close();
				}
			}
		}
		
		public String read()
		{
			String sJsonStringComplete = null;
			try
			{
				// Mode "rw" creates the file if it is absent, but a missing parent directory
				// raises FileNotFoundException, which makes read return null.
				if( m_fout == null )
					m_fout = new RandomAccessFile(m_path, "rw");
				
				m_fout.seek(0);
				// The whole file is read into one buffer; an empty file gives an empty string, not
				// null.
				int nLength = (int) m_fout.length();
				byte[] byLenghData = new byte[nLength];
				m_fout.read(byLenghData);
				sJsonStringComplete = new String(byLenghData, "UTF-8");
			}
			catch(FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
				e.printStackTrace();
				sJsonStringComplete = null;
			}
			return sJsonStringComplete;
		}

		public void close()
		{
			try
			{
				if( m_fout != null )
				{
					m_fout.close();
					m_fout = null;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		private void checkFileExists() throws IOException
		{	
			if( m_fout == null )
			{
				File pathFile = new File(m_path);
				if( !pathFile.exists() )
				{
					File pathDir = new File(pathFile.getParent());
					pathDir.mkdirs();						
				
					pathFile.createNewFile();
				}
			}		
		}
	}
	
	private static class PreferencesCache
	{
		private Map<String, PreferencesAccess> m_caches = null;
		public PreferencesCache()
		{
			m_caches = new HashMap<String, PreferencesAccess>();
		}
		public void addPreferencesAccess(String key, PreferencesAccess value)
		{
			m_caches.put(key,  value);			
		}
		public PreferencesAccess getPreferencesAccess(String key)
		{
			return m_caches.get(key);
		}
		public void removePreferencesAccess(String key)
		{
			m_caches.remove(key);			
		}
	}
		
	private PreferencesAccess 	m_Access = null;
	
	public Obj4BaseSharedPreferences(String baseDir)
	{
		getAccess(baseDir);
	}
	
	public void save(String sJsonString)
	{
		m_Access.save( sJsonString );
	}
	
	public String load()
	{
		return m_Access.read();
	}

	public void close()
	{
		// After this the instance must not be used again, since m_Access becomes null. Other
		// instances that already fetched the same access keep it and reopen the file on their next
		// call.
		gCache.removePreferencesAccess(m_Access.getPath());
		m_Access.close();
		m_Access = null;		
	}
				
	private void getAccess(String path)
	{
		// Reuses an access already cached for this path, otherwise creates one and registers it.
		if (m_Access == null)
		{
			m_Access = gCache.getPreferencesAccess(path);
			if (m_Access == null)
			{
				m_Access = new PreferencesAccess(path);
				gCache.addPreferencesAccess(path, m_Access);
			}
		}
	}
}
