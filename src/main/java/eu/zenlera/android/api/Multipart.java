/*
 * Collects ordered name/value form fields and attached FileItems for a multipart request,
 * alongside a shared boundary string. Fields keep their insertion order and may repeat, and lookup
 * and replacement act on the first match only. dumpToLog writes every field and file to the debug
 * log.
 */
package eu.zenlera.android.api;

import android.util.Log;

import java.util.ArrayList;

public class Multipart {

	public final static String boundary = "--zenleRaEU_bOuNdArY!2+9-6-1---$";
	
	private ArrayList<FormData> formData = new ArrayList<FormData>();
	public void addFormData(String name, String value)
	{
		formData.add( new FormData(name, value) );
	}
	/**
	 * When no field has this name, nothing changes and no field is added.
	 */
	public void replaceFormData(String name, String value)
	{
		for(int i = 0; i < formData.size(); i++)
		{
			if ( formData.get(i).name.equals(name) )
			{
				formData.get(i).value = value;
				break;
			}
		}
	}
	public void addFormData(String name, int value)
	{
		addFormData(name, String.valueOf(value));
	}
	public String getFormDataValue(String name)
	{
		for(int i = 0; i < formData.size(); i++)
			if ( formData.get(i).name.equals(name) )
				return formData.get(i).value;
		return null;
	}
	/**
	 * Both getters hand out the live lists, so changes the caller makes affect this object.
	 */
	public ArrayList<FormData> getFormData() { return formData; }
	public ArrayList<FileItem> getFiles() { return files; }
	
	private ArrayList<FileItem> files = new ArrayList<FileItem>();
	
	public void addFileItem(FileItem item)
	{
		files.add(item);
	}
	
	public void writeToStream()
	{
	}
	
	public void dumpToLog()
	{
		StringBuilder sb = new StringBuilder();
		for (FormData fd : formData)
			sb.append(fd.name + "=" + fd.value + "; ");
		for (FileItem fi : files)
			sb.append(fi.uri.toString() + " - " + fi.path + " - " + fi.type + "; ");
		Log.d("AB.EU MULTIPART", sb.toString());
	}
	
	public class FormData {
		public String name, value;
		public FormData(String n, String v)
		{
			name = n;
			value = v;
		}
	}
}
