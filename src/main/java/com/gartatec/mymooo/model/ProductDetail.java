/*
 * Holds a product detail record as a flat set of mutable fields with getters and setters, plus two
 * nested entry types for the position list and the size chart rows. No accessor computes,
 * validates or copies anything; each getter returns the field as last set, lists included by
 * reference. Several lists are typed List<?>, so their elements can only be read as Object, and
 * only null can be added through that type. Primitive fields read as 0 or false and the rest as
 * null until they are set.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * All fields are independent. For example, EvalScore is not computed from Comments and EvalNum is
 * not derived from its size; each holds whatever its setter received.
 */
public class ProductDetail {

    private int ProductId;
    private String ProductName;
    private String ProductDesc;
    private String ProductImgUrl;
    /**
     * Three separate PDF fields; the page is kept as a String, so no numeric page value or range
     * is checked here.
     */
    private String ProductPdfUrl;
    private String ProductPdfPage;
    private String ProductPdfName;
    private String ProductSize;
    private String ProductSpec;
    private String ProductDelivery;
    private String ProductSummarize;
    private int LogoId;
    private String LogoName;
    private String LogoNameEn;
    private String Mobile;
    private String Tel;
    /**
     * Score as a double and count as an int, stored separately. Nothing keeps them consistent, so
     * a count of 0 with a score of 4.5 is accepted.
     */
    private double EvalScore;
    private int EvalNum;
    private int FacId;
    private String FacName;
    private String FacAddr;
    /**
     * The location parts are separate strings, and no combined address is built here from them or
     * from FacAddr.
     */
    private String ProvinceName;
    private String CityName;
    private String CountyName;
    /**
     * This flag is a boolean while IsShow3D below is a String. The 3D setting is therefore text,
     * and a caller has to compare it against whatever values it expects.
     */
    private boolean IsImport;
    private String IsShow3D;
    /**
     * Only this list and SizeCharts have concrete element types; the other five lists use
     * wildcards.
     */
    private List<PositionListBean> PositionList;
    /**
     * With a wildcard list, a reader gets elements as Object and must cast them. A caller cannot
     * add non-null elements through a List<?> reference, while the setter accepts a list of any
     * element type.
     */
    private List<?> ProductList;
    private List<?> Comments;
    private List<?> RelPrdList;
    private List<?> RecomList;
    private List<?> FeatureList;
    private List<SizeChartsBean> SizeCharts;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int ProductId) {
        this.ProductId = ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    public void setProductDesc(String ProductDesc) {
        this.ProductDesc = ProductDesc;
    }

    public String getProductImgUrl() {
        return ProductImgUrl;
    }

    public void setProductImgUrl(String ProductImgUrl) {
        this.ProductImgUrl = ProductImgUrl;
    }

    public String getProductPdfUrl() {
        return ProductPdfUrl;
    }

    public void setProductPdfUrl(String ProductPdfUrl) {
        this.ProductPdfUrl = ProductPdfUrl;
    }

    public String getProductPdfPage() {
        return ProductPdfPage;
    }

    public void setProductPdfPage(String ProductPdfPage) {
        this.ProductPdfPage = ProductPdfPage;
    }

    public String getProductPdfName() {
        return ProductPdfName;
    }

    public void setProductPdfName(String ProductPdfName) {
        this.ProductPdfName = ProductPdfName;
    }

    public String getProductSize() {
        return ProductSize;
    }

    public void setProductSize(String ProductSize) {
        this.ProductSize = ProductSize;
    }

    public String getProductSpec() {
        return ProductSpec;
    }

    public void setProductSpec(String ProductSpec) {
        this.ProductSpec = ProductSpec;
    }

    public String getProductDelivery() {
        return ProductDelivery;
    }

    public void setProductDelivery(String ProductDelivery) {
        this.ProductDelivery = ProductDelivery;
    }

    public String getProductSummarize() {
        return ProductSummarize;
    }

    public void setProductSummarize(String ProductSummarize) {
        this.ProductSummarize = ProductSummarize;
    }

    public int getLogoId() {
        return LogoId;
    }

    public void setLogoId(int LogoId) {
        this.LogoId = LogoId;
    }

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String LogoName) {
        this.LogoName = LogoName;
    }

    public String getLogoNameEn() {
        return LogoNameEn;
    }

    public void setLogoNameEn(String LogoNameEn) {
        this.LogoNameEn = LogoNameEn;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public double getEvalScore() {
        return EvalScore;
    }

    public void setEvalScore(double EvalScore) {
        this.EvalScore = EvalScore;
    }

    public int getEvalNum() {
        return EvalNum;
    }

    public void setEvalNum(int EvalNum) {
        this.EvalNum = EvalNum;
    }

    public int getFacId() {
        return FacId;
    }

    public void setFacId(int FacId) {
        this.FacId = FacId;
    }

    public String getFacName() {
        return FacName;
    }

    public void setFacName(String FacName) {
        this.FacName = FacName;
    }

    public String getFacAddr() {
        return FacAddr;
    }

    public void setFacAddr(String FacAddr) {
        this.FacAddr = FacAddr;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getCountyName() {
        return CountyName;
    }

    public void setCountyName(String CountyName) {
        this.CountyName = CountyName;
    }

    /**
     * JavaBeans introspection derives the property name isImport from this isIsImport getter, so
     * renaming it changes that name.
     */
    public boolean isIsImport() {
        return IsImport;
    }

    public void setIsImport(boolean IsImport) {
        this.IsImport = IsImport;
    }

    public String getIsShow3D() {
        return IsShow3D;
    }

    public void setIsShow3D(String isShow3D) {
        IsShow3D = isShow3D;
    }

    public List<PositionListBean> getPositionList() {
        return PositionList;
    }

    public void setPositionList(List<PositionListBean> PositionList) {
        this.PositionList = PositionList;
    }

    public List<?> getProductList() {
        return ProductList;
    }

    public void setProductList(List<?> ProductList) {
        this.ProductList = ProductList;
    }

    public List<?> getComments() {
        return Comments;
    }

    public void setComments(List<?> Comments) {
        this.Comments = Comments;
    }

    public List<?> getRelPrdList() {
        return RelPrdList;
    }

    public void setRelPrdList(List<?> RelPrdList) {
        this.RelPrdList = RelPrdList;
    }

    public List<?> getRecomList() {
        return RecomList;
    }

    public void setRecomList(List<?> RecomList) {
        this.RecomList = RecomList;
    }

    public List<?> getFeatureList() {
        return FeatureList;
    }

    public void setFeatureList(List<?> FeatureList) {
        this.FeatureList = FeatureList;
    }

    public List<SizeChartsBean> getSizeCharts() {
        return SizeCharts;
    }

    public void setSizeCharts(List<SizeChartsBean> SizeCharts) {
        this.SizeCharts = SizeCharts;
    }

    /**
     * One position entry with its own id, a parent id, a sequence number and a link flag. Nothing
     * here links entries by parent id or sorts them by sequence, so the list keeps the order in
     * which it was set.
     */
    public static class PositionListBean {

        private int NodeID;
        private String NodeName;
        private int ParentID;
        private int Sequence;
        private boolean IsLink;

        public int getNodeID() {
            return NodeID;
        }

        public void setNodeID(int NodeID) {
            this.NodeID = NodeID;
        }

        public String getNodeName() {
            return NodeName;
        }

        public void setNodeName(String NodeName) {
            this.NodeName = NodeName;
        }

        public int getParentID() {
            return ParentID;
        }

        public void setParentID(int ParentID) {
            this.ParentID = ParentID;
        }

        public int getSequence() {
            return Sequence;
        }

        public void setSequence(int Sequence) {
            this.Sequence = Sequence;
        }

        public boolean isIsLink() {
            return IsLink;
        }

        public void setIsLink(boolean IsLink) {
            this.IsLink = IsLink;
        }
    }

    /**
     * One size chart row with its own id, a product id, a sequence number, a parameter and value
     * pair, a display name, a link and a creation date.
     */
    public static class SizeChartsBean {

        private int Id;
        /**
         * Separate from the outer ProductId; nothing here keeps the two values equal.
         */
        private int ProductId;
        private int Seq;
        private String Parameter;
        private String ParaValue;
        private String ShowName;
        private String PrdSizeUrl;
        /**
         * Held as text, so no date parsing or format check happens here.
         */
        private String CreateDate;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int ProductId) {
            this.ProductId = ProductId;
        }

        public int getSeq() {
            return Seq;
        }

        public void setSeq(int Seq) {
            this.Seq = Seq;
        }

        public String getParameter() {
            return Parameter;
        }

        public void setParameter(String Parameter) {
            this.Parameter = Parameter;
        }

        public String getParaValue() {
            return ParaValue;
        }

        public void setParaValue(String ParaValue) {
            this.ParaValue = ParaValue;
        }

        public String getShowName() {
            return ShowName;
        }

        public void setShowName(String ShowName) {
            this.ShowName = ShowName;
        }

        public String getPrdSizeUrl() {
            return PrdSizeUrl;
        }

        public void setPrdSizeUrl(String PrdSizeUrl) {
            this.PrdSizeUrl = PrdSizeUrl;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }
    }
}
