package dk.cyvatec.JavaTunes;

class NotSuported {

    /**
     * Replaces literal occurrences, not a regex pattern. The search resumes just past each
     * replacement, so text it inserted is not searched again.
     */
    public static String replaceAll(String str, String regex, String replace) {
        StringBuffer sb = new StringBuffer(str);
        int pos = sb.toString().indexOf(regex);
        while(pos!=-1){
            sb.replace(pos,pos+regex.length(),replace);
            pos = sb.toString().indexOf(regex,pos+replace.length());
        }
        return sb.toString();
    }
}
