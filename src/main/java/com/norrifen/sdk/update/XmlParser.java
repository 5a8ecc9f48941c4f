/*
 * Parses an update manifest with DOM and returns one UpdateInfo per product element found anywhere
 * below the root, in document order. The name attribute becomes the product, and child elements
 * fill file name, version code, version name, download URL and a language-chosen introduction;
 * unknown children are skipped. A parse error or malformed value throws out of the method, so
 * callers get no partial list.
 */
package com.norrifen.sdk.update;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	public static final String KEY_PRODUCT = "product";
	public static final String KEY_FILE_NAME = "fileName";
	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_DOWNLOAD_URL = "downloadUrl";
	public static final String KEY_APP_NAME = "appName";

	public static final String KEY_INTRODUCTION = "introduction";

	public static List<UpdateInfo> parseXml(InputStream is) throws Exception {
		List<UpdateInfo> infos = new ArrayList<>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the document comes from the network: refuse DOCTYPE declarations and entity expansion
		try {
			// If the parser lacks this feature the exception is swallowed and parsing goes on with
			// only entity expansion turned off.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document document = builder.parse(is);
		Element root = document.getDocumentElement();
		// getElementsByTagName matches nested descendants too, not only direct children.
		NodeList products = root.getElementsByTagName(KEY_PRODUCT);
		for (int i = 0; i < products.getLength(); i++) {
			UpdateInfo updateInfo = new UpdateInfo();
			Element product = (Element) products.item(i);
			String pro = product.getAttribute("name");
			updateInfo.setProduct(pro);

			NodeList childNodes = product.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node node = childNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childNode = (Element) node;
					String nodeName = childNode.getNodeName();
					if (KEY_FILE_NAME.equals(nodeName)) {
						// Reads only the first child's text; an empty element has no child and
						// throws, aborting the whole parse.
						updateInfo.setFileName(childNode.getFirstChild()
								.getNodeValue());
					}
					// appName writes the same field as fileName, so when both are present the
					// later one in the document wins.
					if (KEY_APP_NAME.equals(nodeName)) {
						updateInfo.setFileName(childNode.getFirstChild()
								.getNodeValue());
					} else if (KEY_VERSION_CODE.equals(childNode.getNodeName())) {
						// Parsed as a decimal int; non-numeric text throws NumberFormatException.
						updateInfo.setAppVersionCode(Integer
								.parseInt(childNode.getFirstChild()
										.getNodeValue()));
					} else if (KEY_VERSION_NAME.equals(nodeName)) {
						updateInfo.setVersionName(childNode.getFirstChild()
								.getNodeValue());
					} else if (KEY_DOWNLOAD_URL.equals(nodeName)) {
						updateInfo.setDownloadUrl(childNode.getFirstChild()
								.getNodeValue());
					} else if (KEY_INTRODUCTION.equals(nodeName)) {
						String lang = Locale.getDefault().getLanguage();
						String des = childNode.getAttribute("lang");
						// An introduction without lang is used only on a Chinese-language device,
						// one with lang "en_US" only on an English one; other pairings set
						// nothing, and among matches the last wins.
						if (TextUtils.isEmpty(des) && "zh".equalsIgnoreCase(lang)) {
							updateInfo.setIntroduction(childNode
									.getFirstChild().getNodeValue());
						} else if ("en_US".equalsIgnoreCase(des)
								&& "en".equalsIgnoreCase(lang)) {
							updateInfo.setIntroduction(childNode
									.getFirstChild().getNodeValue());
						}
					}
				}
			}
			infos.add(updateInfo);
		}
		is.close();
		return infos;
	}
}
