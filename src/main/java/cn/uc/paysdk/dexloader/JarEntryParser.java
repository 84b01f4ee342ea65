/*
 * Reads the config file and turns its bytes into text with NativeApi.decode, or with
 * SecurityUtil's client-key method when decode throws any error not handled earlier. A pull parser
 * then walks the XML. A project element sets the version and minimum space, jarApi maps a known
 * command to a module name, and entry maps a module name to its entry class and jar. Callers read
 * the results through the getters after parse; each parse with a non-empty path starts both maps
 * afresh.
 */
package cn.uc.paysdk.dexloader;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析entry.xml中的project、jarApi和entry配置
 */
public class JarEntryParser {
	private static final String TAG = "JarEntryParser";

	private final static String TAG_PROJECT = "project";
	private final static String ATTR_VERSION = "ve";
	private final static String ATTR_MIN_SPACE = "minspace";
	private final static String TAG_JAR_API = "jarApi";
	private final static String ATTR_COMMAND_NAME = "name";
	private final static String TAG_ENTRY = "entry";
	private final static String ATTR_ENTRY = "entry";
	private final static String ATTR_ENTRY_NAME = "name";
	private final static String ATTR_ENTRY_CLASS = "entryclass";
	private final static String ATTR_ENTRY_JAR = "entryjar";

	/**
	 * Null until parse runs with a non-empty path.
	 */
	private HashMap<Commands,String> commandEntries;
	private LinkedHashMap<String, JarEntry> jarEntries;
	private String version;
	/**
	 * Stays 2 MB when the project element has no minspace attribute.
	 */
	private int minSpaceMb = 2;

	/**
	 * 处理加载的XML配置流
	 * @param xmlPath xml文件路径
	 * @return 解码后的xml字符串
	 */
	private String readXmlContent(String xmlPath) throws IOException {

		// FileNotFoundException, other IO errors and NullPointerException become IOException with
		// a message. Any other Throwable falls back to the second method, and the result is null
		// if that also fails.
		try {
			return new String(NativeApi.decode(StreamUtil.toByteArray(new FileInputStream(new File(xmlPath)))));
		}catch (FileNotFoundException e){
			throw new IOException("找不到XML文件或文件不可读");
		}catch(IOException e){
			throw new IOException("entry.xml读取错误");
		}catch(NullPointerException e){
			throw new IOException("NativeApi.decode失败，请检查");
		}catch(Throwable e){
			try {
				//如果NativeApi解码出错时使用客户端密钥进行解密
				return SecurityUtil.decryptM9ByClientKey(StreamUtil.toByteArray(new FileInputStream(new File(xmlPath))));
			} catch (Base64DecoderException e1) {
				e1.printStackTrace();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public int getMinSpace(){
		return this.minSpaceMb;
	}

	/**
	 * 解析entry.xml配置文件
	 */
	public void parse(String xmlPath) throws IOException, XmlPullParserException {

		// An empty path leaves the maps and version as they were.
		if(!TextUtils.isEmpty(xmlPath)){
			this.commandEntries = new HashMap<Commands, String>();
			this.jarEntries     = new LinkedHashMap<String, JarEntry>();

			String xmlContent = this.readXmlContent(xmlPath);
			// Null content skips parsing, so both maps stay empty.
			if(null != xmlContent){
				try {
					XmlPullParserFactory xmlPullParserFactory = 
							XmlPullParserFactory.newInstance();
					xmlPullParserFactory.setValidating(false);
					XmlPullParser parser = xmlPullParserFactory.newPullParser();
					// 设置解析器的XML输入
					parser.setInput(new StringReader(xmlContent));

					// Starting at -1 makes the first pass match nothing and fetch the first event.
					int eventType = -1;
					// 如果不是XML解析结束(END_DOCUMENT)
					while(eventType != XmlPullParser.END_DOCUMENT){
						// 是开始标签事件
						if(eventType == XmlPullParser.START_TAG){
							// 获得开始标签的标签名:
							String tagName = parser.getName();
							if(TAG_PROJECT.equals(tagName)){
								// 解析project标签，获得version与minspace
								String versionPropStr = parser.getAttributeValue(null, ATTR_VERSION);
								String minSpaceStr    = parser.getAttributeValue(null, ATTR_MIN_SPACE);
								if(null != minSpaceStr){
									// A non-numeric minspace throws NumberFormatException, which
									// neither catch block below handles.
									this.minSpaceMb = Integer.parseInt(minSpaceStr);
								}

								this.version = versionPropStr;

							}else if(TAG_JAR_API.equals(tagName)){
								// 解析jarApi标签
								String commandName  = parser.getAttributeValue(null, ATTR_COMMAND_NAME);
								String entryPropStr = parser.getAttributeValue(null, ATTR_ENTRY);
								// Names that Commands.getCommand does not recognize are dropped; a
								// repeated command keeps the last module named.
								if(null != Commands.getCommand(commandName)){
									this.commandEntries.put(
											Commands.getCommand(commandName),
											entryPropStr);
								}
							}else if(TAG_ENTRY.equals(tagName)){
								// 解析entry标签
								JarEntry entry = new JarEntry();
								String entryName  = parser.getAttributeValue(null, ATTR_ENTRY_NAME);
								String entryClass = parser.getAttributeValue(null, ATTR_ENTRY_CLASS);
								String entryJar   = parser.getAttributeValue(null, ATTR_ENTRY_JAR);
								entry.entryClass = entryClass;
								entry.entryJar = entryJar;
								// A repeated module name replaces the earlier entry but keeps its
								// first position in the LinkedHashMap.
								this.jarEntries.put(entryName, entry);
							}
						}
						// 继续向下处理事件点
						eventType = parser.next();
					}
				} catch (IOException e) {
					// Both rethrows replace the original exception with a generic message.
					throw new IOException("读取Jar配置文件出错");
				} catch (XmlPullParserException e) {
					throw new XmlPullParserException("解析Jar配置文件出错");
				}
			}
		}
	}

	/*
	 * =========================Getters=========================
	 */
	public HashMap<Commands,String> getCommandEntries() {
		return commandEntries;
	}
	public LinkedHashMap<String, JarEntry> getJarEntries() {
		return jarEntries;
	}
	public String getVersion(){
		return this.version;
	}
	/**
	 * entry配置: 入口类名与jar包名
	 */
	public static class JarEntry {
		public String entryClass;
		public String entryJar;
	}
}
